/*
 * Handles a tap on the second image of the two-image layout. When can_view is "n" it shows notice
 * tips; otherwise it previews the second file.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import kotlin.collections.getOrNull

internal class TwoImagesSecondClick(private val activity: PostDetailActivity) : Function1<ImageView, Unit> {

    override operator fun invoke(it: ImageView) {
        // With no post detail loaded, the tap is ignored.
        val postDetailBean = activity.viewModel.postDetailBean.value ?: return
        when(postDetailBean.can_view){
            "n"->{
                activity.noticeTips(postDetailBean)
            }
            else->{
                // Index 1 gives null when fewer than two files exist.
                activity.openImagePreview(postDetailBean,postDetailBean.files?.getOrNull(1)?.image)
            }
        }
    }
}
