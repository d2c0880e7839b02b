/*
 * Handles a failed comment submit by passing false to the composer's setSubmitting, and leaves the
 * loading dialog alone.
 */
package com.solrifen.media.movecartoons.ui.post.topic

internal class CommentSubmitFailed : Function0<Unit> {
    private val activity: PostDetailActivity

    constructor(activity: PostDetailActivity) {
        this.activity = activity
    }

    override fun invoke() {
        this.activity.postCommentComposer.setSubmitting(false)
    }
}
