package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.RelativeLayout
import com.ab.jtaapm.jd.R

/**
 * Typed as RelativeLayout despite the name, so the id must name a RelativeLayout.
 */
internal class LlPostitemOneLookup(private val activity: PostDetailActivity) : Function0<RelativeLayout> {
    override fun invoke(): RelativeLayout = activity.findViewById(R.id.ll_postitem_one)
}
