package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.text.ImageTextView

/**
 * Typed as ImageTextView, so the id must name a view of that class.
 */
internal class LlNodataCommentLookup(private val activity: PostDetailActivity) : Function0<ImageTextView> {
    override fun invoke(): ImageTextView = activity.findViewById(R.id.ll_nodata_comment)
}
