/*
 * Builds the UI for a live-stream detail screen. It configures the LivePlayerView for live
 * playback and fullscreen rotation, and fills the offline, trial and VIP overlays on both the page
 * views and the player. The card name in each tip text is colored through highlight. In the trial
 * and VIP cases, tapping opens BuyActivity. The caller keeps the OrientationUtils returned by
 * setupPlayer for rotation handling and calls startPlayer to begin playback.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.solrifen.media.movecartoons.ui.vip.BuyActivity
import com.solrifen.media.movecartoons.view.video.LivePlayerView
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import java.util.Locale

object LiveDetailUi {

    /**
     * Both the foreground span and the clickable span's draw state use this color, so a clickable
     * keyword stays yellow instead of taking the default link color.
     */
    val HIGHLIGHT_COLOR: Int = Color.parseColor("#ffe200")

    /**
     * Fallback card name, and also the literal that showVipMask replaces inside server tips with
     * the resolved card name.
     */
    private const val DEFAULT_VIP_CARD_NAME = "直播会员卡"

    /** 卡片名称为空或空白时用默认名称兜底 */
    private fun vipCardName(apiVipCardName: String?): String =
        apiVipCardName?.takeIf { it.isNotBlank() } ?: DEFAULT_VIP_CARD_NAME

    /** 观看人数：≥1 万时显示为 X.Xw */
    fun formatViewers(count: Int): String =
        if (count >= 10000) String.format(Locale.getDefault(), "%.1fw", count / 10000f) else count.toString()

    /** 给文案里的某段（如卡片名称）染上高亮色，可选再加点击事件 */
    fun highlight(text: String, keyword: String, onClick: (() -> Unit)? = null): SpannableString {
        val ss = SpannableString(text)
        // Only the first occurrence is styled; if the keyword is absent, the text is returned
        // without spans.
        val start = text.indexOf(keyword)
        if (start >= 0) {
            val end = start + keyword.length
            ss.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (onClick != null) {
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = onClick()
                    // ClickableSpan would otherwise paint link color and underline; this keeps the
                    // highlight color and drops the underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = HIGHLIGHT_COLOR
                        ds.isUnderlineText = false
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return ss
    }

    /** 配置播放器手势/全屏交互，返回 OrientationUtils 供 Activity 处理屏幕旋转 */
    fun setupPlayer(activity: Activity, player: LivePlayerView): OrientationUtils {
        // Created first so the fullscreen click listener below can rotate the screen through this
        // instance.
        val ouu = OrientationUtils(activity, player)
        player.setShowFullAnimation(false)
        player.setNeedLockFull(true)
        // 开启自动旋转
        player.setRotateViewAuto(true)
        // 全屏后锁定横屏
        player.setLockLand(true)
        // 全屏不按视频尺寸判断横竖屏
        player.setAutoFullWithSize(false)
        // 暂停时不显示暂停封面
        player.setShowPauseCover(false)
        // 直播流无进度，隐藏进度条
        player.setLiveProgressHidden(true)
        // 全屏时隐藏状态栏/标题栏
        player.setFullHideStatusBar(true)
        player.setFullHideActionBar(true)
        // 点击全屏按钮：先旋转屏幕，再进入全屏
        player.getFullscreenButton().setOnClickListener {
            ouu.resolveByClick()
            player.startWindowFullscreen(activity, false, true)
        }
        return ouu
    }

    /** 试看状态：设置直播试看倒计时（秒数） */
    fun setupTrialCountdown(player: LivePlayerView, totalSeconds: Int) {
        player.setTrialCountdown(totalSeconds)
    }

    /** 离线状态：显示下播文案，并同步到播放器的离线蒙层 */
    fun showOfflineMask(mask: View, tvMsg: TextView, msg: String, keyword: String, player: LivePlayerView) {
        mask.visibility = View.VISIBLE
        // The offline text gets no click action, so unlike showTrialBar the TextView needs no
        // LinkMovementMethod; page and player each get their own SpannableString.
        tvMsg.text = highlight(msg, keyword)
        // 播放器（全屏时）同样显示离线蒙层
        player.showPlayerOfflineMask(highlight(msg, keyword))
    }

    /** 可试看：显示试看提示条，并同步到播放器 */
    fun showTrialBar(activity: Activity, trialBar: View, tvTips: TextView, minutes: Int, vipCardName: String?, player: LivePlayerView) {
        trialBar.visibility = View.VISIBLE
        // Null or blank names fall back to the default, so the keyword passed to highlight always
        // occurs in trialText; with minutes = 5 and a null name, the default name inside the
        // sentence is colored.
        val cardName = vipCardName(vipCardName)
        val trialText = "试看${minutes}分钟，开通${cardName}全站骚货随便看~"
        // 卡片名称高亮，点击跳转开通页
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // color hides the pressed-span background it would draw.
        tvTips.highlightColor = Color.TRANSPARENT
        tvTips.text = highlight(trialText, cardName) { BuyActivity.start(activity) }
        // 播放器提示条：同款文案，点击跳转开通页
        player.showPlayerTrialBar(highlight(trialText, cardName) { BuyActivity.start(activity) }) { BuyActivity.start(activity) }
    }

    /** 显示 VIP 蒙层，点击跳转 BuyActivity 开通会员卡 */
    fun showVipMask(
        activity: Activity,
        mask: View,
        tvTips: TextView,
        btn: TextView,
        rawTips: String?,
        vipCardName: String?,
        player: LivePlayerView
    ) {
        mask.visibility = View.VISIBLE
        val cardName = vipCardName(vipCardName)
        // Each occurrence of the default name in the server tips becomes the resolved name; null
        // or empty tips fall back to a built sentence, while whitespace-only tips are kept as is.
        val tipText = rawTips?.takeIf { it.isNotEmpty() }?.replace(DEFAULT_VIP_CARD_NAME, cardName)
            ?: "开通 $cardName 全站骚货任选~"
        // 文案里的卡片名称染色高亮
        tvTips.text = highlight(tipText, cardName)
        // The page tip text is not clickable here; only this button opens BuyActivity.
        btn.setOnClickListener { BuyActivity.start(activity) }
        // 播放器蒙层：同款文案 + 高亮 + 点击开通会员卡
        player.showPlayerVipMask(highlight(tipText, cardName)) { BuyActivity.start(activity) }
    }

    /** 进入直播间播放：重置直播计时后设置地址，延迟 200ms 开始播放 */
    fun startPlayer(player: LivePlayerView, url: String, title: String) {
        // The elapsed live time is cleared before the new source is set up, and start is posted on
        // the view rather than called directly.
        player.resetLiveElapsedTime()
        player.setUp(url, false, null, null, title)
        player.postDelayed({ player.startPlayLogic() }, 200)
    }

    /**
     * Uses the same fallback as the overlays, so a null or blank name still yields the default
     * card name.
     */
    fun trialExpiredTips(vipCardName: String?): String = "试看时间已结束，开通${vipCardName(vipCardName)}继续观看~"
}
