/*
 * Wraps one HomeDataHelper.doZan call for a video as a function that takes success and error
 * callbacks.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper

internal class ToggleLoveRequest(
    private val video: VideoDetailBean,
    private val fragment: DouyinFeedFragment,
) : (
    (Any) -> Unit,
    (java.lang.Exception) -> Unit,
) -> Unit {
    override fun invoke(
        onSuccess: (Any) -> Unit,
        onError: (java.lang.Exception) -> Unit,
    ) {
        // Passes the video id, an empty second argument and the fragment's link id for this video;
        // both callbacks go through unchanged.
        HomeDataHelper.doZan(video.id, "", onSuccess, onError, fragment.interactionLinkId(video))
    }
}
