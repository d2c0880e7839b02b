/*
 * Runs after a reply is sent. It shows a success toast, lets the activity handle the sent comment,
 * and then hides its loading dialog.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import shared.media.core.base.util.ToastUtils.showToast

internal class CommentReplySuccess : Function0<Unit> {
    private val activity: PostDetailActivity

    constructor(activity: PostDetailActivity) {
        this.activity = activity
    }

    override fun invoke() {
        showToast("回复成功")
        this.activity.onCommentSent()
        this.activity.hideLoadingDialog()
    }
}
