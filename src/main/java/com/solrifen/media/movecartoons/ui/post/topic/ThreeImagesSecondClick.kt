/*
 * Handles a tap on the second image of the three-image layout. When can_view is "n" it shows
 * notice tips; any other value opens the preview at the second file.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.google.android.material.imageview.ShapeableImageView
import kotlin.collections.getOrNull

internal class ThreeImagesSecondClick(private val activity: PostDetailActivity) : Function1<ShapeableImageView, Unit> {

    override operator fun invoke(it: ShapeableImageView) {
        // With no post detail loaded, the tap is ignored.
        val postDetailBean = activity.viewModel.postDetailBean.value ?: return
        when(postDetailBean.can_view){
            "n"->{
                activity.noticeTips(postDetailBean)
            }
            else->{
                // Index 1 matches this view; a list shorter than two gives a null image.
                activity.openImagePreview(postDetailBean,postDetailBean.files?.getOrNull(1)?.image)
            }
        }
    }
}
