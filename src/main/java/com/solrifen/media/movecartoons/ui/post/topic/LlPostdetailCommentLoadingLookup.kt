package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.ab.jtaapm.jd.R

/**
 * Each call resolves the comment loading row afresh from the activity's current layout.
 */
internal class LlPostdetailCommentLoadingLookup(private val activity: PostDetailActivity) : Function0<LinearLayout> {
    override fun invoke(): LinearLayout = activity.findViewById(R.id.ll_postdetail_comment_loading)
}
