/*
 * Shows a full-screen share dialog for one video: a poster card with cover, description, a QR code
 * of the share link, invite code and site line, plus copy and save actions. Share data comes from
 * the arguments or, when missing, from a user/shareInfo request, and is kept in shareInfo for
 * copyLink and savePoster. On API 31+ the window gets cross-window blur whose on/off state picks
 * the scrim color. onDestroyView cancels the request and unregisters the blur listener; onDismiss
 * notifies the parent fragment manager.
 */
package com.solrifen.media.movecartoons.ui.dialog

import shared.media.core.base.util.ToastUtils
import base.media.kit.common.util.CommonUtils
import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import app.net.HttpApi
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import java.util.function.Consumer
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享弹窗：整窗蒙层（含状态栏/导航栏）+ 海报卡片（封面 / 文案 / 二维码 + 邀请码 / 官方网址）+ 复制、保存两个按钮。
 *
 * 模糊：API 31+ 通过反射走系统跨窗口模糊（`setBlurBehindRadius` + `addCrossWindowBlurEnabledListener`），
 * 模糊开关变化时回调里切换蒙层颜色；低版本或反射失败时不模糊，只用不模糊那档蒙层。
 *
 * 链接 / 文案都来自 `user/shareInfo` 的返回值。
 */
class ShareDialog : DialogFragment() {

    /**
     * Falls back to an empty string when the argument is absent; it only appears in the saved
     * image title, as "Share_" followed by this id.
     */
    val videoId: String by lazy { arguments?.getString(KEY_VIDEO_ID) ?: "" }

    /**
     * Null until the arguments supply it or loadShareInfo succeeds; copyLink and savePoster treat
     * null as a reason to fetch again.
     */
    private var shareInfo: VideoDetailBean.ShareInfoBean? = null

    /**
     * Held so loadShareInfo can skip a second request while one is active, and so onDestroyView
     * can cancel it.
     */
    private var shareJob: Job? = null

    // 跨窗口模糊开关的回调及其所在的 WindowManager，onDestroyView 时用来摘掉回调。
    private var blurListener: Consumer<Boolean>? = null
    private var blurWindowManager: WindowManager? = null

    /** 按当前是否有系统模糊切换蒙层颜色。 */
    private fun applyScrim(blurred: Boolean) {
        // Does nothing while no view is attached.
        val root = view ?: return
        root.findViewById<View>(R.id.v_share_scrim)
            ?.setBackgroundResource(if (blurred) R.color.share_scrim else R.color.share_scrim_no_blur)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.dialog_center_new)
        // A missing or non-matching argument leaves shareInfo null, which makes onViewCreated
        // fetch it.
        shareInfo = arguments?.getSerializable(KEY_SHARE_INFO) as? VideoDetailBean.ShareInfoBean
        // 只在首次创建时上报一次，重建时不重复上报。
        if (savedInstanceState == null) {
            HttpApi.request("system/track", Any::class.java, hashMapOf("object_type" to "share"), showErrorToast = false)
        }
    }

    /** 整窗套上系统模糊，返回当前是否真有模糊生效。 */
    private fun blurBehind(window: Window): Boolean {
        // 系统跨窗口模糊从 API 31 起才有。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false

        val attributes = window.attributes
        val windowManager = window.windowManager

        // 以下方法都通过反射调用，取不到时按无模糊处理。
        val blurEnabled = try {
            val setBlurBehindRadius = WindowManager.LayoutParams::class.java
                .getMethod("setBlurBehindRadius", Int::class.javaPrimitiveType)
            // The radius is given in dp and converted to pixels for the current screen density
            // before being set.
            setBlurBehindRadius.invoke(attributes, ToastUtils.dpToPx(requireContext(), BLUR_BEHIND_RADIUS_DP))

            // 模糊开关变化时切换蒙层，并重新提交窗口属性。
            val listener = Consumer<Boolean> { blurred ->
                applyScrim(blurred)
                // Reassigning the same attributes makes the window manager apply them again after
                // the blur state changes.
                dialog?.window?.let { it.attributes = it.attributes }
            }
            val addListener = WindowManager::class.java
                .getMethod("addCrossWindowBlurEnabledListener", Consumer::class.java)
            addListener.invoke(windowManager, listener)
            // Stored only once registration has succeeded, so onDestroyView removes exactly the
            // listener that was added.
            blurListener = listener
            blurWindowManager = windowManager
            val isEnabled = WindowManager::class.java.getMethod("isCrossWindowBlurEnabled")
                .invoke(windowManager) as? Boolean
            // A null or non-Boolean result counts as no blur.
            isEnabled == true
        } catch (e: ReflectiveOperationException) {
            // Returning here skips FLAG_BLUR_BEHIND, so a failed lookup leaves the window
            // attributes unchanged.
            return false
        }
        // The flag is set even when blur is currently off; false is still returned, so the
        // unblurred scrim is used until the listener reports true.
        attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
        window.attributes = attributes
        return blurEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow()

        // 点任意处关闭。
        view.setOnClickListener { dialog?.cancel() }

        val cover = view.findViewById<ImageView>(R.id.iv_share_cover)
        ToastUtils.imageLoader(this)
            .load(arguments?.getString(KEY_COVER))
            .transform(CenterCrop(), RoundedCorners(ToastUtils.dpToPx(requireContext(), COVER_RADIUS_DP)))
            .into(cover)

        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_share_copy)) { copyLink() }
        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_share_save)) { savePoster() }

        // Arguments that already carry share info skip the network request.
        shareInfo?.let { bindShareInfo(it) } ?: loadShareInfo()
    }

    /** 弹窗铺满全屏、去掉默认压暗、状态栏/导航栏透明，再按模糊结果设置蒙层。 */
    private fun setupWindow() {
        val window = dialog?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The scrim view supplies the dimming, so the default window dim is removed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // With decor fitting off and transparent bars, content draws under the status and
        // navigation bars, letting the scrim cover the whole screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        applyScrim(blurBehind(window))
    }

    private fun showLoading(show: Boolean) {
        view?.findViewById<View>(R.id.pb_share_loading)?.isVisible = show
    }

    /** 拉取分享信息；已有请求在进行时不重复发起。返回为空时提示一次。 */
    private fun loadShareInfo() {
        // Repeated taps on copy or save while a fetch is running therefore don't stack requests.
        if (shareJob?.isActive == true) return
        showLoading(true)
        shareJob = HttpApi.request(
            "user/shareInfo",
            VideoDetailBean.ShareInfoBean::class.java,
            null,
            { data ->
                if (view != null) {
                    // The view check above drops results that arrive after the view is gone; the
                    // spinner is hidden whether or not data came back.
                    showLoading(false)
                    if (data == null) ToastUtils.showToast("分享信息加载失败，请重试")
                    else bindShareInfo(data)
                }
            },
            { _: Exception -> if (view != null) showLoading(false) },
        )
    }

    private fun bindShareInfo(info: VideoDetailBean.ShareInfoBean) {
        // 记下来，复制链接 / 保存海报时复用。
        shareInfo = info
        // shareInfo is stored before this check, so even without a view the data is kept for a
        // later copy or save.
        val root = view ?: return

        // 二维码边长取布局后的内容宽度；还没布局好就等布局完成再画。
        val qrView = root.findViewById<ImageView>(R.id.iv_share_qr)
        // The size needs a measured width; a view not yet laid out or awaiting relayout would give
        // a zero or stale width.
        if (ViewCompat.isLaidOut(qrView) && !qrView.isLayoutRequested) {
            // Padding is removed so the QR fills only the content box, e.g. width 300 with 20
            // padding on each side gives 260.
            val size = qrView.width - qrView.paddingLeft - qrView.paddingRight
            qrView.setImageBitmap(qrBitmap(info.share_link, size))
        } else {
            qrView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    // The listener removes itself so the QR code is drawn once, on the first
                    // layout.
                    v.removeOnLayoutChangeListener(this)
                    val size = v.width - v.paddingLeft - v.paddingRight
                    qrView.setImageBitmap(qrBitmap(info.share_link, size))
                }
            })
        }

        // A null invite code shows only the label.
        root.findViewById<TextView>(R.id.tv_share_code).text = "邀请码  " + (info.share_code ?: "")
        root.findViewById<TextView>(R.id.tv_share_site).text = "官方网址:" + siteText(info.site_url)
        // Blank share_content falls back to share_job_desc: content of only spaces trims to empty,
        // so the job description is shown; if both are missing the line is hidden.
        val desc = info.share_content?.trim()?.takeIf { it.isNotEmpty() }
            ?: info.share_job_desc?.trim()
        root.findViewById<TextView>(R.id.tv_share_desc).run {
            text = desc
            isVisible = !desc.isNullOrEmpty()
        }
    }

    /** 官方网址直接用 shareInfo 返回的 site_url，拿掉协议头 / 尾斜杠给海报那行展示。 */
    private fun siteText(url: String?): String =
        url.orEmpty().trim().removePrefix("https://").removePrefix("http://").trimEnd('/')

    private fun posterBitmap(poster: View): Bitmap {
        // The poster must already be laid out with non-zero size, since createBitmap rejects a
        // zero width or height.
        val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White is painted first so transparent parts of the card come out white in the saved
        // image.
        canvas.drawColor(Color.WHITE)
        poster.draw(canvas)
        return bitmap
    }

    /** 复制 share_link；还没拿到链接时重新拉取分享信息。 */
    private fun copyLink() {
        // A null or blank link fetches the info again and returns without copying; the user has to
        // tap again once it arrives.
        val link = shareInfo?.share_link?.takeIf { it.isNotBlank() } ?: run {
            loadShareInfo()
            return
        }
        val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("share_link", link))
        ToastUtils.showSuccess("复制成功")
    }

    /** The QR code of [text], [size] px square, black on white; none without a link. */
    private fun qrBitmap(text: String?, size: Int): Bitmap? {
        if (text.isNullOrEmpty()) return null
        // The matrix is requested at size by size, so each cell maps to one pixel.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Pixels are row-major: index i is column i % size and row i / size, e.g. with size 260
        // index 261 is column 1, row 1.
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /** 申请存储权限（Android 13 起不申请）后把海报卡片截图保存。 */
    private fun savePoster() {
        // Without share info the poster has no QR code or texts yet, so it is fetched instead and
        // nothing is saved.
        if (shareInfo == null) { loadShareInfo(); return }

        // From Android 13 the storage permission is always refused, and MediaStore takes the
        // poster without it, so none is asked for there.
        storagePermission.launch(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) emptyArray() else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private val storagePermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val all = result.values.all { it }
        val poster = view?.findViewById<View>(R.id.cl_share_poster)
        if (poster == null) Unit
        else if (!all) ToastUtils.showToast(getString(R.string.share_no_permission))
        else {
            // The bitmap is drawn on the main thread, where view drawing belongs; only the
            // MediaStore insert moves to IO.
            val bitmap = posterBitmap(poster)
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    MediaStore.Images.Media.insertImage(poster.context.contentResolver, bitmap, "Share_$videoId", null)
                }
                ToastUtils.showSuccess(getString(R.string.save_sccuess))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // An empty bundle is sent; the parent only learns that the dialog closed.
        parentFragmentManager.setFragmentResult(REQUEST_KEY_CLOSED, Bundle())
    }

    override fun onDestroyView() {
        // Cancelling keeps a pending share request from completing into a destroyed view.
        shareJob?.let { it.cancel() }
        blurListener?.let { listener ->
            blurWindowManager?.let { wm ->
                try {
                    WindowManager::class.java
                        .getMethod("removeCrossWindowBlurEnabledListener", Consumer::class.java)
                        .invoke(wm, listener)
                    // Fields are cleared only after a successful removal.
                    blurListener = null
                    blurWindowManager = null
                } catch (e: ReflectiveOperationException) {
                }
            }
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Public so the parent can listen for the close result under this key.
         */
        const val REQUEST_KEY_CLOSED = "share_dialog_closed"

        private const val KEY_COVER = "cover"
        private const val KEY_SHARE_INFO = "share_info"
        private const val KEY_VIDEO_ID = "video_id"

        private const val COVER_RADIUS_DP = 8.0
        private const val BLUR_BEHIND_RADIUS_DP = 6.3

        fun newInstance(
            videoId: String,
            cover: String?,
            shareInfo: VideoDetailBean.ShareInfoBean?,
        ): ShareDialog = ShareDialog().apply {
            // Arguments survive recreation, so onCreate and onViewCreated read everything back
            // from this bundle.
            arguments = bundleOf(
                KEY_VIDEO_ID to videoId,
                KEY_COVER to cover,
                KEY_SHARE_INFO to shareInfo,
            )
        }
    }
}
