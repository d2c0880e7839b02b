/*
 * When applied to a DouyinFeedFragment, writes a flag value and an optional count onto every item
 * with the given id. It then marks the love list dirty when the item is un-loved in that list's
 * feed.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import kotlin.reflect.KMutableProperty1

internal class FeedSyncHandler(
    private val id: String,
    private val flag: KMutableProperty1<VideoDetailBean, String>,
    private val value: String,
    private val total: String?,
    private val count: KMutableProperty1<VideoDetailBean, String>
) : (DouyinFeedFragment) -> Unit {
    override fun invoke(feed: DouyinFeedFragment) {
        // Does nothing for fragments whose view is gone.
        if (feed.view == null) return
        feed.applyToAll(id) {
            flag.set(it, value)
            // A null total leaves every count unchanged.
            if (total != null) count.set(it, total)
        }
        // Only the combination of has_love, "n" and api movie/love sets loveListDirty. Any other
        // flag, value or api leaves it untouched.
        if (flag.name == "has_love" && value == "n" && feed.api == "movie/love") {
            feed.loveListDirty = true
        }
    }
}
