/*
 * Looks up tv_comment_sort_new in the activity on each call, and returns null instead of throwing
 * if it is absent.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import com.ab.jtaapm.jd.R

internal class CommentSortNewFinder(
    private val activity: PostDetailActivity
) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return this.activity.findViewById(R.id.tv_comment_sort_new)
    }
}
