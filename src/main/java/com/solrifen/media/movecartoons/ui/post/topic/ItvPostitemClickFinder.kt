/*
 * Invoking this returns the activity's post item click ImageTextView; it throws
 * NullPointerException if the layout lacks it.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.text.ImageTextView

class ItvPostitemClickFinder(val activity: PostDetailActivity) : () -> ImageTextView {
    override fun invoke(): ImageTextView {
        return activity.findViewById<ImageTextView>(R.id.itv_postitem_click)!!
    }
}
