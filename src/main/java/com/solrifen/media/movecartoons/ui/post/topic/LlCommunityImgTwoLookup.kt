package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.ab.jtaapm.jd.R

/**
 * Each call searches the activity's view tree; the result is not stored.
 */
internal class LlCommunityImgTwoLookup(private val activity: PostDetailActivity) : Function0<LinearLayout> {
    override fun invoke(): LinearLayout = activity.findViewById(R.id.ll_community_img_two)
}
