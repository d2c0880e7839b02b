/*
 * Predicate that matches only the item at one given index, whatever that item is.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

internal class UnlockPaywallPosition(
    private val position: Int,
) : (Int, VideoItemBean) -> Boolean {
    override fun invoke(i: Int, item: VideoItemBean): Boolean = i == position
}
