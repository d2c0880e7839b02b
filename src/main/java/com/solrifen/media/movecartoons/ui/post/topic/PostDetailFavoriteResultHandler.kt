/*
 * Runs after a favorite request returns and ignores its result: it flips the cached post's
 * has_favorite between "y" and "n", updates the favorite view's label and selected state to match,
 * then closes the loading dialog.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import com.solrifen.media.movecartoons.bean.response.PostDetailBean
import com.solrifen.media.movecartoons.ui.post.PostViewModel

class PostDetailFavoriteResultHandler(
    private val postViewModel: PostViewModel,
    private val activity: PostDetailActivity
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val postDetailBean = postViewModel.postDetailBean.value
        // Anything but "y", including null, becomes "y"; with no cached post nothing is written
        // and the view ends up unselected.
        if (postDetailBean?.has_favorite == "y") {
            postViewModel.postDetailBean.value?.has_favorite = "n"
        } else {
            postViewModel.postDetailBean.value?.has_favorite = "y"
        }
        activity.itv_favorite.text = if (postViewModel.postDetailBean.value?.has_favorite == "y") "已收藏" else "收藏"
        activity.itv_favorite.isSelected = postViewModel.postDetailBean.value?.has_favorite == "y"
        activity.hideLoadingDialog()
    }
}
