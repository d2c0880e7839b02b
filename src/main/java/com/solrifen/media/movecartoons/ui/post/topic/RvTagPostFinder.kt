/*
 * Returns the activity's rv_tag_post RecyclerView on each call, and the !! throws if the view is
 * missing.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R

internal class RvTagPostFinder(
    private val activity: PostDetailActivity
) : Function0<RecyclerView> {
    override fun invoke(): RecyclerView {
        return this.activity.findViewById<RecyclerView>(R.id.rv_tag_post)!!
    }
}
