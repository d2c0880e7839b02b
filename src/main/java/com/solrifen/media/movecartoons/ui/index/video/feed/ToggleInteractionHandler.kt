/*
 * Handles the reply to a love or favorite toggle. A null result rolls back to the earlier state.
 * Otherwise it copies the returned flag and count onto every copy of the video, syncs other feeds
 * and reports the final state.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import kotlin.reflect.KMutableProperty1

internal class ToggleInteractionHandler(
    private val fragment: DouyinFeedFragment,
    private val key: String,
    private val before: Boolean,
    private val id: String,
    private val flag: KMutableProperty1<VideoDetailBean, String>,
    private val count: KMutableProperty1<VideoDetailBean, String?>,
    private val onResolved: (Boolean) -> Unit
) : (VideoDetailBean?) -> Unit {
    override fun invoke(result: VideoDetailBean?) {
        // Removed before the view check, so the key is cleared even when the view is gone.
        fragment.pendingActions.remove(key)
        if (fragment.view == null) return
        if (result == null) {
            toggleInteractionSwitchTo(fragment, id, flag, count, before)
            return
        }

        fragment.applyToAll(id) {
            flag.set(it, flag.get(result))
            // A null or blank count in the result keeps the local count.
            val nextCount = count.get(result)?.ifBlank { null }
            if (nextCount != null) {
                count.set(it, nextCount)
            }
        }
        fragment.syncOtherFeeds(id, flag, count)
        // onResolved gets true only when the returned flag is "y".
        onResolved(flag.get(result) == "y")
    }
}
