/*
 * Each call looks up the ShapeableImageView with id iv_community_three_posthome in the activity
 * and throws NullPointerException if it is not found.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.google.android.material.imageview.ShapeableImageView

class IvCommunityThreePosthomeFinder(val activity: PostDetailActivity) :
    () -> ShapeableImageView {
    override fun invoke(): ShapeableImageView {
        return activity.findViewById<ShapeableImageView>(R.id.iv_community_three_posthome)!!
    }
}
