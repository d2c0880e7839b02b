/*
 * On tap, opens the image preview for the current post, or shows the access notice instead when
 * the post's can_view is "n"; with no cached post the tap does nothing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.google.android.material.imageview.ShapeableImageView
import com.solrifen.media.movecartoons.bean.response.PostDetailBean

class PostDetailImagePreviewClick(private val activity: PostDetailActivity) : (ShapeableImageView) -> Unit {
    override fun invoke(it: ShapeableImageView) {
        val item = activity.viewModel.postDetailBean.value ?: return
        if (item.can_view == "n") {
            activity.noticeTips(item)
        } else {
            // The preview starts at the third file's image, or null when there are fewer than
            // three files.
            activity.openImagePreview(item, item.files?.getOrNull(2)?.image)
        }
    }
}
