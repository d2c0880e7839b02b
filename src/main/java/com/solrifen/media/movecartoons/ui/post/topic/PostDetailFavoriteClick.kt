/*
 * Sends a favorite request for the activity's current post when the favorite view is tapped.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.view.text.ImageTextView

class PostDetailFavoriteClick(
    private val activity: PostDetailActivity,
    private val model: PostViewModel
) : (ImageTextView) -> Unit {
    override fun invoke(it: ImageTextView) {
        // The tapped view is unused; the post id is read from the activity at tap time.
        activity.viewModel.postDoFavorite(
            activity.mPostId,
            true,
            PostDetailFavoriteResultHandler(model, activity)
        )
    }
}
