/*
 * Returns the activity's sroll_postdetail NestedScrollView on each call, and the !! throws if the
 * view is missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import androidx.core.widget.NestedScrollView
import com.ab.jtaapm.jd.R

internal class ScrollPostdetailFinder(
    private val activity: PostDetailActivity
) : Function0<NestedScrollView> {
    override fun invoke(): NestedScrollView {
        return this.activity.findViewById<NestedScrollView>(R.id.sroll_postdetail)!!
    }
}
