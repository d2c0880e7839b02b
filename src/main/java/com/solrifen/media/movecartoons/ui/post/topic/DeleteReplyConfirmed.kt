/*
 * Shows a deletion toast and then reloads the post's comments from page one, using the activity's
 * current sort and page size.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import shared.media.core.base.util.ToastUtils.showToast

internal class DeleteReplyConfirmed : Function0<Unit> {
    private val activity: PostDetailActivity

    constructor(activity: PostDetailActivity) {
        this.activity = activity
    }

    override fun invoke() {
        showToast("删除成功")
        // These resets must happen first, because commentLogs reads pageComment when it is called.
        this.activity.pageComment = 1
        this.activity.noMoreData = false
        this.activity.viewModel.commentLogs(
            this.activity.mPostId,
            "post",
            this.activity.pageComment,
            this.activity.commentSort,
            this.activity.commentPageSize,
            false
        )
    }
}
