/*
 * Matches the paywall's own position plus every item whose id differs from wall.dramaId.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

internal class UnlockMatcher(private val wall: DouyinFeedFragment.Paywall) : Function2<Int, VideoItemBean, Boolean> {
    override fun invoke(p1: Int, p2: VideoItemBean): Boolean {
        return p1 == wall.position || p2.id != wall.dramaId
    }
}
