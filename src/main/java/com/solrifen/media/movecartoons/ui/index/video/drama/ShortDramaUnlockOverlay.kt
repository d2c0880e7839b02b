/*
 * Builds a scrim that fills a container and offers per-episode, whole-series and membership unlock
 * buttons. It only reports taps through Listener and charges nothing itself. show() reuses the
 * first overlay already among the container's direct children, or adds a new one, and then calls
 * bind(). bind() stores the listener, hides any price button without a valid price, re-aligns the
 * remaining buttons and fills or hides the balance line. The tap handlers read the listener field
 * only when tapped, so taps before bind() do nothing.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import base.media.kit.common.util.CommonUtils
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView


import com.ab.jtaapm.jd.R

/**
 * 短剧剧集的解锁遮罩，铺满所在容器。
 * 只把点按通过 [Listener] 回调出去，不发请求 —— 付费逻辑放在使用方。
 */
class ShortDramaUnlockOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** 解锁按钮上的金币价格，以及可空的剩余金币。 */
    data class UnlockInfo(val episodeCoins: String, val seriesCoins: String, val balance: String?)

    /** 遮罩上各处点按的回调。 */
    interface Listener {
        fun onEpisode()
        fun onSeries()
        fun onVip()
        fun onClose()
    }

    init {
        // Attaches the inflated children to this FrameLayout; this must stay before the field
        // initializers below, which run in source order and look those children up.
        LayoutInflater.from(context).inflate(R.layout.short_drama_unlock_overlay, this, true)
        setBackgroundColor(SCRIM_COLOR)
        // 点遮罩的空白处即关闭。
        CommonUtils.setOnSingleClick(this) { listener?.onClose() }
        // 可点击，让整块内容区都能吃下点按：否则落在按钮旁的点按会向上冒泡给遮罩，
        // 从而关掉遮罩。
        findViewById<View>(R.id.ll_short_drama_unlock_content).isClickable = true
    }

    private val balanceText: TextView = findViewById(R.id.tv_short_drama_unlock_balance)
    private val buttonRow: View = findViewById(R.id.fl_short_drama_unlock_buttons)
    private val episodeButton: TextView = findViewById(R.id.tv_short_drama_unlock_episode)
    private val seriesButton: TextView = findViewById(R.id.tv_short_drama_unlock_series)

    init {
        // 会员按钮文案：“短剧会员”四字变色。
        val vipButton = findViewById<TextView>(R.id.tv_short_drama_unlock_vip)
        // The span starts after "开通" (s = 2) and ends at length 6, so exactly "短剧会员" is coloured.
        vipButton.text = SpannedString(SpannableStringBuilder().apply {
            append("开通")
            val s = length
            append("短剧会员")
            setSpan(ForegroundColorSpan(VIP_COLOR), s, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("全集免费看")
        })
        CommonUtils.setOnSingleClick(episodeButton) { listener?.onEpisode() }
        CommonUtils.setOnSingleClick(seriesButton) { listener?.onSeries() }
        CommonUtils.setOnSingleClick(vipButton) { listener?.onVip() }
    }

    /** 把价格按钮（本集 / 全集）钉到 [gravity]，只重排真正要动的那个。 */
    private fun placeButton(button: View, gravity: Int) {
        // Here LayoutParams resolves to FrameLayout.LayoutParams, so the button's parent must be a
        // FrameLayout or this cast throws.
        val lp = button.layoutParams as LayoutParams
        if (lp.gravity == gravity) return
        lp.gravity = gravity
        // Reassigning layoutParams requests a new layout, which is why the early return above
        // skips unchanged buttons.
        button.layoutParams = lp
    }

    private var listener: Listener? = null

    /** 绑定回调并填充遮罩：价格按钮（无价则隐藏）与余额行。 */
    fun bind(info: UnlockInfo, listener: Listener) {
        // The listener is kept until the next bind(); every tap handler set in init reads it from
        // here.
        this.listener = listener
        // 某个档位没有有效售价就隐藏该付费按钮。
        episodeButton.visibility = if (ShortDramaEpisodes.isPrice(info.episodeCoins)) VISIBLE else GONE
        // The text is set even when the button is hidden, so it never keeps a stale price from an
        // earlier bind.
        episodeButton.text = "本集" + info.episodeCoins + "金币"
        seriesButton.visibility = if (ShortDramaEpisodes.isPrice(info.seriesCoins)) VISIBLE else GONE
        seriesButton.text = "全集" + info.seriesCoins + "金币"
        // 只有一个付费按钮时让它居中，两个都有才分居左右。
        val single = (episodeButton.visibility == VISIBLE) != (seriesButton.visibility == VISIBLE)
        placeButton(episodeButton, if (single) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL)
        placeButton(seriesButton, if (single) Gravity.CENTER else Gravity.END or Gravity.CENTER_VERTICAL)
        buttonRow.visibility = if (episodeButton.visibility == VISIBLE || seriesButton.visibility == VISIBLE) VISIBLE else GONE
        // A null balance hides the line. With balance "30", the span runs from 2 to 6 and covers
        // "30金币".
        info.balance?.let { balance ->
            balanceText.visibility = VISIBLE
            balanceText.text = SpannedString(SpannableStringBuilder().apply {
                append("剩余")
                val s = length
                append(balance + "金币")
                setSpan(ForegroundColorSpan(COIN_COLOR), s, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("，开通会员免费看")
            })
        } ?: run { balanceText.visibility = GONE }
    }

    companion object {
        // 半透明黑底。
        private const val SCRIM_COLOR = -0x4D000000
        // 会员按钮里“短剧会员”四字的颜色。
        private const val VIP_COLOR = -0xFFDA // #FFFF0026
        // 余额行里的金币数 —— 金色。
        private const val COIN_COLOR = -0x31D3 // #FFFFCE2D

        /**
         * Scans only direct children and returns the first match, which keeps show() and hide()
         * working on the same instance.
         */
        private fun find(container: ViewGroup): ShortDramaUnlockOverlay? =
            (0 until container.childCount).map { container.getChildAt(it) }
                .filterIsInstance<ShortDramaUnlockOverlay>().firstOrNull()

        /** 把遮罩加进 [container]（至多一枚），绑定给定的剧集与回调，然后返回它。 */
        fun show(container: ViewGroup, info: UnlockInfo, listener: Listener): ShortDramaUnlockOverlay =
            (find(container) ?: ShortDramaUnlockOverlay(container.context).also {
                // The overlay is added last, so it draws above the container's existing children.
                container.addView(it, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }).apply { bind(info, listener) }

        /** 从 [container] 里摘掉已挂上的遮罩（若有）。 */
        fun hide(container: ViewGroup) {
            // Removes only the first overlay found; when show() is the only way overlays are
            // added, there is never more than one.
            find(container)?.let { container.removeView(it) }
        }
    }
}
