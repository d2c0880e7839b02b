package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.bean.CommentListBean
import shared.media.core.base.util.ToastUtils

/**
 * A tapped comment's detail: a comment still there starts a reply to it; one deleted since says so.
 */
internal class CommentDetailCallback(
    private val activity: PostDetailActivity,
    private val item: CommentListBean
) : (CommentListBean?) -> Unit {
    override fun invoke(detail: CommentListBean?) {
        if (detail == null || detail.is_deleted == "y") {
            ToastUtils.showToast("该评论已删除")
            return
        }
        activity.beginReply(item.id, item.nickname, "comment")
    }
}
