/*
 * On a view event, restarts playback through fragment.playCurrent only when this holder's adapter
 * position is the fragment's playing position.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class BindItemClick(private val helper: BaseViewHolder, private val fragment: DouyinFeedFragment) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (helper.bindingAdapterPosition == fragment.playingPosition) fragment.playCurrent()
    }
}
