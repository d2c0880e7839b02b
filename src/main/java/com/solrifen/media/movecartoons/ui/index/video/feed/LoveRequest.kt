/*
 * Wraps the love call for one video as a function that takes success and error callbacks. Both
 * callbacks go straight to HomeDataHelper.doLove, along with the video id and the fragment's
 * interaction link id.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper

internal class LoveRequest(
    private val video: VideoDetailBean,
    private val fragment: DouyinFeedFragment
) : (
        (Any?) -> Unit,
        (Exception) -> Unit
    ) -> Unit {
    override fun invoke(
            onSuccess: (Any?) -> Unit,
            onError: (Exception) -> Unit
        ) {
        // The "1" and empty-string arguments are the same on every call.
        HomeDataHelper.doLove(
            video.id,
            "1",
            "",
            onSuccess,
            onError,
            fragment.interactionLinkId(video)
        )
    }
}
