/*
 * Handles a tap on the like control. It toggles has_love on the cached post detail and moves the
 * love count, stored as a string, by one. It then refreshes the count text, colour and selected
 * state, and finally sends the like request with PostLikeResult as its callback.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import b.a.a.a.a.b1
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.view.text.ImageTextView

/**
 * 点赞
 */
internal class PostLikeClick(
    private val model: PostViewModel,
    private val activity: PostDetailActivity
) : Function1<ImageTextView, Unit> {

    override operator fun invoke(it: ImageTextView) {
        // Example: has_love "y" with love "5" becomes "n" with "4"; otherwise "5" becomes "6" and
        // has_love "y".
        if (model.postDetailBean.value?.has_love == "y") {
            // The count is parsed with toInt, shifted and written back as text, so a non-numeric
            // value throws here.
            model.postDetailBean.value?.love = (model.postDetailBean.value?.love?.toInt()?.minus(1)).toString()
            model.postDetailBean.value?.has_love = "n"
            // A count of exactly "0" is shown as is, without going through b1.a.
            if (model.postDetailBean.value?.love == "0") {
                activity.itv_postitem_likes.text = model.postDetailBean.value?.love
            } else {
                activity.itv_postitem_likes.text = b1.a(model.postDetailBean.value?.love)
            }
        } else {
            model.postDetailBean.value?.love = (model.postDetailBean.value?.love?.toInt()?.plus(1)).toString()
            model.postDetailBean.value?.has_love = "y"
            activity.itv_postitem_likes.text = b1.a(model.postDetailBean.value?.love)
        }
        // Red when liked, black40 otherwise; the selected state follows the same flag.
        activity.itv_postitem_likes.setTextColor(if(model.postDetailBean.value?.has_love == "y") activity.resources.getColor(R.color.color_E04A4A) else activity.resources.getColor(R.color.black40))
        activity.itv_postitem_likes.isSelected=model.postDetailBean.value?.has_love=="y"
        // The request is sent only when the post id is present, after local state has already
        // changed.
        model.postDetailBean.value?.id?.let { it1 ->
            activity.viewModel.postDoLove(it1, PostLikeResult(activity))
        }
    }
}
