/*
 * Handles a tap on a post's single image. If can_view is "n", it shows the activity's notice tips.
 * Otherwise it opens the image preview at the first file's image.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import kotlin.collections.getOrNull

internal class SingleImageClick(private val activity: PostDetailActivity) : Function1<ImageView, Unit> {

    override operator fun invoke(it: ImageView) {
        // Nothing happens when no post detail is loaded.
        val postDetailBean = activity.viewModel.postDetailBean.value ?: return
        when(postDetailBean.can_view){
            "n"->{
                activity.noticeTips(postDetailBean)
            }
            else->{
                // getOrNull(0) gives null for an empty or null file list, and that null is passed
                // on.
                activity.openImagePreview(postDetailBean,postDetailBean.files?.getOrNull(0)?.image)
            }
        }
    }
}
