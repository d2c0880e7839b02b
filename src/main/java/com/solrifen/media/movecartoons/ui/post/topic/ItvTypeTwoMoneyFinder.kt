/*
 * Function object returning the type-two money ImageView from the activity, throwing when it is
 * missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class ItvTypeTwoMoneyFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.itv_type_two_money)!!
    }
}
