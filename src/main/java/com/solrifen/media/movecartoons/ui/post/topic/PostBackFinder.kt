/*
 * Finds the back button ImageView in the post detail activity's layout.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

/**
 * 返回按钮
 */
internal class PostBackFinder(private val activity: PostDetailActivity) : Function0<ImageView> {

    override operator fun invoke(): ImageView {
        // The !! throws unless the activity's layout with R.id.back is already set.
        return activity.findViewById<ImageView>(R.id.back)!!
    }
}
