/*
 * Returns the activity's tv_postdetail_nickname TextView on each call, and the !! throws if the
 * view is missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import com.ab.jtaapm.jd.R

internal class PostdetailNicknameFinder(
    private val activity: PostDetailActivity
) : Function0<TextView> {
    override fun invoke(): TextView {
        return this.activity.findViewById<TextView>(R.id.tv_postdetail_nickname)!!
    }
}
