/*
 * Handles a tap on the first image of the two-image layout. When can_view is "n" it shows notice
 * tips; otherwise it previews the first file.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import kotlin.collections.getOrNull

internal class TwoImagesFirstClick(private val activity: PostDetailActivity) : Function1<ImageView, Unit> {

    override operator fun invoke(it: ImageView) {
        // With no post detail loaded, the tap is ignored.
        val postDetailBean = activity.viewModel.postDetailBean.value ?: return
        when(postDetailBean.can_view){
            "n"->{
                activity.noticeTips(postDetailBean)
            }
            else->{
                // getOrNull(0) passes null when the file list is empty or null.
                activity.openImagePreview(postDetailBean,postDetailBean.files?.getOrNull(0)?.image)
            }
        }
    }
}
