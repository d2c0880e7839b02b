/*
 * Player callbacks for one feed item holder that act on shared fragment state: resume may trigger
 * the short-drama limit check, errors switch line or defer a replay, and preparation is reported
 * for the playing position.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.view.video.MyVideoAllCallback

internal class PlayCallback(private val holder: BaseViewHolder, private val fragment: DouyinFeedFragment) : MyVideoAllCallback() {
    override fun onClickResume(url: String?, vararg objects: Any?) {
        if (fragment.shortDrama && fragment.paywall?.reachedLimit == true) {
            // Posting runs the limit check on the view's message queue after the current callback
            // returns, not inside it.
            fragment.rv_content.post(fragment.previewLimitCheck)
        }
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        if (!fragment.isForeground()) {
            // 不在前台时只记下待重播
            fragment.replayPending = true
            return
        }
        // 播放报错时切换线路
        fragment.currentDetail()?.let { fragment.switchLine(it, url) }
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        if (holder.bindingAdapterPosition == fragment.playingPosition) fragment.startTracker.onPrepared(fragment.playingPosition)
    }
}
