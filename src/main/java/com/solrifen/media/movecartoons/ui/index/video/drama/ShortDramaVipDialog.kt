/*
 * Shows a membership prompt dialog with a button to copy the site link and a button to open the
 * membership panel. The optional show id arrives through the arguments set in newInstance() and is
 * read lazily. That id is echoed in each fragment result sent under REQUEST_KEY: RESULT_VIP when
 * the open button is tapped, and RESULT_CLOSED when the dialog is cancelled. onViewCreated()
 * highlights the second line, moves and gradient-fills the title once its size is known, and wires
 * both buttons.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import shared.media.core.base.util.ToastUtils
import base.media.kit.common.util.CommonUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment


import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.MyApp

/**
 * 短剧会员开通提示弹窗：可复制站点网址，或打开会员面板。
 */
class ShortDramaVipDialog : DialogFragment() {

    /** 所属剧的 id，可为空。 */
    private val linkId by lazy { arguments?.getString(KEY_LINK_ID) }

    private fun openVip() {
        // 把结果回传父级，再打开会员面板。
        parentFragmentManager.setFragmentResult(REQUEST_KEY, resultBundle(RESULT_VIP))
        ShortDramaUnlockSheet.showVipSheet(parentFragmentManager)
        // dismiss() does not go through onCancel(), so after opening the host receives only
        // RESULT_VIP and never a following RESULT_CLOSED.
        dismiss()
    }

    /**
     * A null linkId is stored as a null value, so linkIdOf() returns null for it.
     */
    private fun resultBundle(result: String) = bundleOf(KEY_RESULT to result, KEY_LINK_ID to linkId)

    private fun copyLink() {
        // 复制站点网址：优先取用户信息里非空白的，否则退到系统配置里的；都没有就提示暂无链接。
        val url = MyApp.userInfo?.site_url?.takeIf { it.isNotBlank() } ?: MyApp.systemInfoA.site_url.orEmpty()
        if (url.isBlank()) {
            ToastUtils.showToast("暂无可复制的链接")
            return
        }
        // requireContext() throws if the dialog is no longer attached; the clipboard is fetched
        // through the application context.
        val clipboard = requireContext().applicationContext
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The URL is used as both the clip label and the clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url))
        ToastUtils.showSuccess("复制网址成功")
    }

    /** 把标题中线移到距父布局顶部约 [TITLE_CENTER_Y_DP]dp 的位置，并填上渐变。 */
    private fun styleTitle(title: TextView) {
        // Converts dp to pixels. For example, at density 3 the target is about 95.07px; with top =
        // 40 and height = 60 the centre is 70, so translationY comes out near 25.07.
        val targetY = TITLE_CENTER_Y_DP * resources.displayMetrics.density
        // top ignores translation, so running this again gives the same offset instead of adding
        // to it.
        title.translationY = targetY - (title.top + title.height / 2f)
        // 上下渐变的文字填色，用的是绘制文字的同一个 Paint。
        title.paint.shader = LinearGradient(
            0f, 0f, 0f, title.height.toFloat(),
            intArrayOf(TITLE_TOP_COLOR, TITLE_BOTTOM_COLOR),
            floatArrayOf(TITLE_TOP_STOP, TITLE_BOTTOM_STOP),
            Shader.TileMode.CLAMP,
        )
        // Changing the paint's shader does not redraw the view by itself, hence the explicit
        // invalidate.
        title.invalidate()
    }

    // region 生命周期
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The isAdded guard prevents parentFragmentManager from throwing when the fragment is
        // already detached.
        if (isAdded) parentFragmentManager.setFragmentResult(REQUEST_KEY, resultBundle(RESULT_CLOSED))
    }
    // endregion

    // region 初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.ShortDramaVipDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.short_drama_vip_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 第二行高亮金色强调。
        view.findViewById<TextView>(R.id.tv_short_drama_vip_line2).text = SpannedString(SpannableStringBuilder().apply {
            // The builder is empty, so s is 0 and the span covers the six characters "开通短剧会员".
            val s = length
            append("开通短剧会员")
            setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), s, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" 即可解锁查看完整版")
        })

        // 定位与渐变要用到标题的尺寸：已排好版就立即处理，否则等第一次布局完成后处理一次。
        val title = view.findViewById<TextView>(R.id.tv_short_drama_vip_title)
        // Being laid out with no pending layout means top and height are final, which styleTitle()
        // needs.
        if (ViewCompat.isLaidOut(title) && !title.isLayoutRequested) {
            styleTitle(title)
        } else {
            title.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int,
                    oldL: Int, oldT: Int, oldR: Int, oldB: Int,
                ) {
                    // The listener removes itself so styling runs only once, after the first
                    // layout.
                    v.removeOnLayoutChangeListener(this)
                    styleTitle(title)
                }
            })
        }

        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_short_drama_vip_copy)) { copyLink() }
        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_short_drama_vip_open)) { openVip() }
    }
    // endregion

    companion object {
        /**
         * These keys are shared by the arguments bundle and the result bundle, so linkIdOf() reads
         * the same key newInstance() writes.
         */
        private const val KEY_RESULT = "result"
        private const val KEY_LINK_ID = "link_id"

        /** 宿主 fragment 注册结果回调用的 request key。 */
        const val REQUEST_KEY = "short_drama_vip"

        /** 从 [REQUEST_KEY] 的结果回传里取出结果（[RESULT_VIP] / [RESULT_CLOSED]）。 */
        fun resultOf(result: Bundle): String? = result.getString(KEY_RESULT)

        /** 从 [REQUEST_KEY] 的结果回传里取出那部剧的 id，没有就是 null。 */
        fun linkIdOf(result: Bundle): String? = result.getString(KEY_LINK_ID)

        // region 参数
        /** [REQUEST_KEY] 回传的结果：用户点了开通会员。 */
        const val RESULT_VIP = "vip"

        /** [REQUEST_KEY] 回传的结果：弹窗被取消。 */
        const val RESULT_CLOSED = "closed"
        // endregion

        // region 配置
        private const val HIGHLIGHT_COLOR = 0xFFFFDE8C.toInt() // “开通短剧会员”强调色

        // 标题中线距父布局顶部的 dp 数。
        private const val TITLE_CENTER_Y_DP = 31.69f
        private const val TITLE_TOP_COLOR = 0xFFFFD87E.toInt() // 标题渐变两端
        private const val TITLE_BOTTOM_COLOR = 0xFFFF5F62.toInt()
        /**
         * The gradient stops are fractions of the title height, measured between the two ends of
         * the shader set in styleTitle().
         */
        private const val TITLE_TOP_STOP = 0.16578f
        private const val TITLE_BOTTOM_STOP = 0.81963f
        // endregion

        /** 带上所属剧 [linkId]（可空）新建弹窗。 */
        fun newInstance(linkId: String?) = ShortDramaVipDialog().apply {
            // The id goes into the arguments, not a field, so the lazy linkId can still read it
            // when the fragment is rebuilt.
            arguments = bundleOf(KEY_LINK_ID to linkId)
        }
    }
}
