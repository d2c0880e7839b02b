/*
 * Returns the activity's progress_comment ProgressBar on each call, and the !! throws if the view
 * is missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ProgressBar
import com.ab.jtaapm.jd.R

internal class ProgressCommentFinder(
    private val activity: PostDetailActivity
) : Function0<ProgressBar> {
    override fun invoke(): ProgressBar {
        return this.activity.findViewById<ProgressBar>(R.id.progress_comment)!!
    }
}
