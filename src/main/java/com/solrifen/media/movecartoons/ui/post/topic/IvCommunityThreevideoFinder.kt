/*
 * Function object that looks up the iv_community_threevideo ImageView in the activity, throwing if
 * it is absent.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class IvCommunityThreevideoFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.iv_community_threevideo)!!
    }
}
