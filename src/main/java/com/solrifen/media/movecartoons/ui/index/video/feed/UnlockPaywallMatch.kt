/*
 * Predicate over indexed feed items, bound to one position and one paywall.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

internal class UnlockPaywallMatch(
    private val position: Int,
    private val wall: DouyinFeedFragment.Paywall,
) : (Int, VideoItemBean) -> Boolean {
    /**
     * With position 3, item 3 always matches; other items match only if their id differs from
     * dramaId.
     */
    override fun invoke(i: Int, item: VideoItemBean): Boolean =
        // 保留当前位置，以及不属于该锁墙剧集的条目
        i == position || item.id != wall.dramaId
}
