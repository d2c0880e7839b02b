/*
 * Merges freshly fetched interaction state into the fragment's copies of one video, then syncs
 * other feeds. Any toggle whose own request is still pending is skipped.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal class RefreshInteractionHandler(
    private val fragment: DouyinFeedFragment,
    private val id: String
) : (VideoDetailBean?) -> Unit {
    override fun invoke(fresh: VideoDetailBean?) {
        // Cleared first so the finished job is released even when nothing is merged.
        fragment.interactionJob = null
        if (fragment.view == null || fresh == null) return
        // Keys have the form flag name, colon, id, for example has_love:42.
        val keepLove = fragment.pendingActions.contains("has_love:$id")
        val keepFav = fragment.pendingActions.contains("has_favorite:$id")
        // Both toggles still have a request in flight, so nothing is merged here.
        if (keepLove && keepFav) return
        fragment.applyToAll(id, interactionUpdate(keepLove, fresh, keepFav))
        // Example: with only a favorite toggle pending, the love state still syncs but the
        // favorite state does not.
        if (!keepLove) fragment.syncOtherFeeds(id, hasLoveProperty, loveCountProperty)
        if (!keepFav) fragment.syncOtherFeeds(id, hasFavoriteProperty, favoriteProperty)
    }
}
