package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import com.ab.jtaapm.jd.R

/**
 * Declared nullable, so callers must handle a layout that lacks this id.
 */
internal class LayoutCommentSortLookup(private val activity: PostDetailActivity) : Function0<View?> {
    override fun invoke(): View? = activity.findViewById(R.id.layout_comment_sort)
}
