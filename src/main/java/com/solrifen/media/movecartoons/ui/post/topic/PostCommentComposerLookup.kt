package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.comment.CommentComposerView

/**
 * Typed as CommentComposerView, so the id must name a view of that class; looked up on each call.
 */
internal class PostCommentComposerLookup(private val activity: PostDetailActivity) : Function0<CommentComposerView> {
    override fun invoke(): CommentComposerView = activity.findViewById(R.id.post_comment_composer)
}
