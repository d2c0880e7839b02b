/*
 * Handles the boolean result of a comment submit. Success goes to onCommentSent, while failure
 * only clears the composer's submitting state. The loading dialog is hidden in both cases.
 */
package com.solrifen.media.movecartoons.ui.post.topic

internal class SubmitCommentResult : Function1<Boolean, Unit> {
    private val activity: PostDetailActivity

    constructor(activity: PostDetailActivity) {
        this.activity = activity
    }

    override fun invoke(success: Boolean) {
        if (success) {
            this.activity.onCommentSent()
        } else {
            this.activity.postCommentComposer.setSubmitting(false)
        }
        this.activity.hideLoadingDialog()
    }
}
