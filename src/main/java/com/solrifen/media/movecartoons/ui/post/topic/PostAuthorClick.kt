/*
 * Opens the post author's home screen when the author row is tapped, taking the user id from the
 * view model's current post detail.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.ui.post.user.UserPostHomeActivity

internal class PostAuthorClick(
    private val model: PostViewModel,
    private val activity: PostDetailActivity
) : Function1<LinearLayout, Unit> {

    override operator fun invoke(it: LinearLayout) {
        // If the detail, its user or the user id is null, the tap does nothing.
        model.postDetailBean.value?.user?.id?.let { it1 -> UserPostHomeActivity.start(activity, it1) }
    }
}
