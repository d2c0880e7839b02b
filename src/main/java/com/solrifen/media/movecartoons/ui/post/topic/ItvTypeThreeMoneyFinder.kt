/*
 * Function object returning the type-three money ImageView from the activity, throwing when the id
 * is missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class ItvTypeThreeMoneyFinder(val activity: PostDetailActivity) : () -> ImageView {
    override fun invoke(): ImageView {
        return activity.findViewById<ImageView>(R.id.itv_type_three_money)!!
    }
}
