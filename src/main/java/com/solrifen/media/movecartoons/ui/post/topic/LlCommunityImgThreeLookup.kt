package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.ab.jtaapm.jd.R

/**
 * Looks the view up again on every invoke, so no result is cached between calls.
 */
internal class LlCommunityImgThreeLookup(private val activity: PostDetailActivity) : Function0<LinearLayout> {
    override fun invoke(): LinearLayout = activity.findViewById(R.id.ll_community_img_three)
}
