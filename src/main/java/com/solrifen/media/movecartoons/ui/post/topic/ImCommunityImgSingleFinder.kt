/*
 * Function object that looks up the single community image view in the activity, throwing if it is
 * absent.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class ImCommunityImgSingleFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.im_community_img_single)!!
    }
}
