/*
 * Seek bar listener for one feed item: drags update the time label, the fragment's seeking flag
 * spans the touch, and on release only the playing holder seeks the player and, for short dramas,
 * reports a preview seek.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.widget.SeekBar
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.utils.CommonUtil

internal class ProgressSeekListener(private val helper: BaseViewHolder, private val fragment: DouyinFeedFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) helper.setText(R.id.tv_current, CommonUtil.stringForTime(progress.toLong()));
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.seeking = false;
        val progress = seekBar.progress.toLong();
        if (helper.bindingAdapterPosition == fragment.playingPosition) {
            // 未播放结束时不跳到 0
            val safe = if (fragment.playbackEnded) progress else progress.coerceAtLeast(1L)
            fragment.currentPlayer?.seekTo(safe)
        }
        if (fragment.shortDrama && helper.bindingAdapterPosition == fragment.playingPosition) {
            // Receives the raw seek bar progress, not the clamped value.
            fragment.onPreviewSeek(seekBar.progress);
        }
    }
}
