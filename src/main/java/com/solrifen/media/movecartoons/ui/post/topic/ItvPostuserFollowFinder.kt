/*
 * Invoking this returns the activity's follow FollowTextView for the post user; it throws
 * NullPointerException if the view is absent.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.FollowTextView

class ItvPostuserFollowFinder(val activity: PostDetailActivity) : () -> FollowTextView {
    override fun invoke(): FollowTextView {
        return activity.findViewById<FollowTextView>(R.id.itv_postuser_follow)!!
    }
}
