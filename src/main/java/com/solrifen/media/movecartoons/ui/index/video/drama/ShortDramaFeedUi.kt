/*
 * Turns a long press on the video area of the feed list into 2x playback and binds short-drama
 * episode info into each item's views. A down event posts a delayed runnable. Moving past the
 * touch slop, a second pointer or lifting the finger cancels it. When the runnable fires and the
 * player state is 2 or 3, it raises the speed, shows the hint and sets holding. From then on the
 * listener intercepts the gesture, so the lift restores the speed from userSpeed and calls
 * onHoldReleased. Call release() to detach the listener.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import base.media.kit.common.util.CommonUtils
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView


import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayerView

import kotlin.math.abs

/** 短剧沉浸 Feed 专用 UI：剧集信息绑定与长按 2 倍速播放。 */
internal class ShortDramaFeedUi(
    private val list: RecyclerView,
    overlay: FrameLayout,
    statusBarHeight: Int,
    private val currentPlayer: () -> DouyinPlayerView?,
    private val userSpeed: () -> Float,
    private val onHoldReleased: () -> Unit,
    private val onBoostStarted: () -> Unit
) {
    /**
     * The hint is inflated without attaching, so it gets overlay layout params; init shifts its
     * top margin by the status bar height and then adds it.
     */
    private val hint = LayoutInflater.from(overlay.context).inflate(R.layout.short_drama_speed_hint, overlay, false)
    /**
     * 38dp in pixels; for example, density 3 gives 114px.
     */
    private val infoBottomMargin = (38f * list.resources.displayMetrics.density).toInt()
    private val touchSlop = ViewConfiguration.get(list.context).scaledTouchSlop
    /**
     * Reused by every isOnVideo hit test.
     */
    private val hitRect = Rect()
    private val startBoostRunnable = Runnable { startBoost() }
    private var downX = 0f
    private var downY = 0f
    /**
     * Holding lasts from the boost start until the release is reported; boosting is cleared by
     * stopBoost alone, so the speed can be restored while holding is still true.
     */
    private var holding = false
    private var boosting = false

    private val touchListener = object : RecyclerView.OnItemTouchListener {
        /** 长按延迟期间手指移动超过 touchSlop 视为滑动，取消待触发的加速。 */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Clears leftovers from an earlier gesture without calling onHoldReleased.
                endHold()
                downX = e.x
                downY = e.y
                // Only a press that is not on a shown control schedules the boost, after the
                // system long-press timeout.
                if (isOnVideo(e.x, e.y)) rv.postDelayed(
                    startBoostRunnable,
                    ViewConfiguration.getLongPressTimeout().toLong()
                )
                // Holding is false after endHold, so the down event is never intercepted.
                holding
            }

            // The also block cancels the pending boost once either axis moves more than touchSlop;
            // both branches return holding.
            MotionEvent.ACTION_MOVE -> if ((abs(e.x - downX) > touchSlop || abs(e.y - downY) > touchSlop).also {
                if (it) cancelPending()
            }) holding else holding
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                cancelPending()
                // Returning true intercepts the lift, so children do not also handle it as a tap.
                if (holding) {
                    releaseHold()
                    true
                } else holding
            }

            // A second finger cancels only the pending boost; an active boost keeps running.
            MotionEvent.ACTION_POINTER_DOWN -> {
                cancelPending()
                holding
            }

            else -> holding
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // Restores the speed when a child claims the gesture; holding is left unchanged.
            if (disallowIntercept) stopBoost()
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // After interception, events arrive here, and a lift or cancel ends the hold.
            if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) releaseHold()
        }
    }

    init {
        hint.updateLayoutParams<FrameLayout.LayoutParams> { topMargin += statusBarHeight }
        overlay.addView(hint)
        list.addOnItemTouchListener(touchListener)
    }

    val isHolding get() = holding

    fun release() {
        endHold()
        list.removeOnItemTouchListener(touchListener)
    }

    /**
     * The click reads bindingAdapterPosition when it happens, so recycled holders report their
     * current item.
     */
    fun setUpItem(helper: BaseViewHolder, onAllEpisodes: (Int) -> Unit) {
        helper.setGone(R.id.iv_avatar, true)
        helper.setGone(R.id.ll_switch_line, true)
        helper.getView<View>(R.id.ll_info).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = infoBottomMargin
        }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.tv_short_drama_all_episodes)) { onAllEpisodes(helper.bindingAdapterPosition) }
    }

    fun bindInfo(helper: BaseViewHolder, title: String?, episode: String?, total: Int) {
        helper.setGone(R.id.tv_title, true)
        helper.setGone(R.id.hsv_tags, true)
        helper.setGone(R.id.short_drama_info, false)
        helper.setText(R.id.tv_short_drama_title, title)
        // With a null episode, the episode row and the all-episodes button are hidden and their
        // texts are left unchanged.
        helper.setVisible(R.id.ll_short_drama_episode, episode != null)
        helper.setVisible(R.id.tv_short_drama_all_episodes, episode != null)
        if (episode == null) return
        helper.setText(R.id.tv_short_drama_episode, "\u7b2c${episode}\u96c6")
        helper.setText(R.id.tv_short_drama_episode_total, "\u5171${total}\u96c6")
    }

    fun stopBoost() {
        cancelPending()
        // The pending runnable is cancelled even when no boost is active, so repeated calls change
        // nothing.
        if (!boosting) return
        boosting = false
        hint.isGone = true
        currentPlayer()?.setSpeed(userSpeed())
    }

    private fun startBoost() {
        val player = currentPlayer() ?: return
        val state = player.currentState
        // In any other state the press is ignored and holding stays false.
        if (state != 2 && state != 3) return
        boosting = true
        holding = true
        player.setSpeed(BOOST_SPEED)
        hint.isVisible = true
        onBoostStarted()
        // Asks the list's parent not to steal the rest of the gesture.
        list.parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun isOnVideo(x: Float, y: Float): Boolean {
        val child = list.findChildViewUnder(x, y) ?: return false
        // Moves list coordinates into the item's own frame, translation included, for comparison
        // with each control's hit rect.
        val localX = (x - child.left - child.translationX).toInt()
        val localY = (y - child.top - child.translationY).toInt()
        // True when no listed control is found, shown and under the point.
        return CONTROL_IDS.none { id ->
            child.findViewById<View?>(id)?.let { v ->
                v.getHitRect(hitRect)
                v.isShown && hitRect.contains(localX, localY)
            } ?: false
        }
    }

    private fun cancelPending() {
        list.removeCallbacks(startBoostRunnable)
    }

    private fun releaseHold() {
        stopBoost()
        // onHoldReleased fires only once per hold.
        if (!holding) return
        holding = false
        onHoldReleased()
    }

    private fun endHold() {
        stopBoost()
        holding = false
    }

    private companion object {
        const val BOOST_SPEED = 2f
        const val INFO_BOTTOM_MARGIN_DP = 38f

        /** 长按落在这些可见控件上时不触发加速。 */
        val CONTROL_IDS = intArrayOf(
            R.id.ll_actions,
            R.id.iv_clean_mode,
            R.id.ll_info,
            R.id.ll_progress,
            R.id.tv_play_error
        )
    }
}
