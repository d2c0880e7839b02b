/*
 * Toggles following of the post author on tap. It first flips is_follow on the cached post detail,
 * then updates the follow button's label and selected state to match, and only then sends the
 * follow request with PostFollowResult as its callback.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.view.FollowTextView

internal class PostFollowClick(
    private val model: PostViewModel,
    private val activity: PostDetailActivity
) : Function1<FollowTextView, Unit> {

    override operator fun invoke(it: FollowTextView) {
        // Any value other than "y", including null, counts as not followed, so the tap sets "y".
        if (model.postDetailBean.value?.user?.is_follow=="y"){
            model.postDetailBean.value?.user?.is_follow="n"
        }else{
            model.postDetailBean.value?.user?.is_follow="y"
        }
        activity.itv_postuser_follow?.setText(if(
            model.postDetailBean.value?.user?.is_follow=="y"
        ) "已关注" else "+关注")
        activity.itv_postuser_follow?.isSelected=
            model.postDetailBean.value?.user?.is_follow=="y"
        // The request is sent only when the user id is present, and the UI has already changed by
        // then.
        model.postDetailBean.value?.user?.id?.let { it1 ->
            activity.viewModel.userDoFollow(it1, PostFollowResult(activity))
        }
    }
}
