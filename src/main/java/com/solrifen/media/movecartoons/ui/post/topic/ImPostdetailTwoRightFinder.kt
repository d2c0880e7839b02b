/*
 * Callable lookup for the right image of the two-image layout; the !! throws when the id is
 * missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class ImPostdetailTwoRightFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.im_postdetail_two_right_)!!
    }
}
