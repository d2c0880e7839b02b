/*
 * Function object returning the iv_mypost_del ImageView from the activity, throwing when it is
 * missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class IvMypostDelFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.iv_mypost_del)!!
    }
}
