package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.bean.CommentReplyListBean

internal class LocateMessageCommentIfNeededCallback(
        private val parent: CommentListBean,
        private val replyPage: Int,
        private val adapterPosition: Int,
        private val activity: PostDetailActivity
) : (CommentReplyListBean) -> Unit {
    override fun invoke(result: CommentReplyListBean) {
        val mergedChild = (parent.child ?: emptyList()) + result.list.orEmpty()
        // Keeps the first copy of each id, so overlapping pages add no duplicates: ids 1,2 plus
        // 2,3 give 1,2,3.
        parent.child = mergedChild.distinctBy { it.id }
        // The stored page never falls below the requested one.
        parent._replyPage = result.current_page.coerceAtLeast(replyPage)
        parent.has_more_child = result.has_more
        parent.child_num = result.total
        if (adapterPosition >= 0) {
            activity.postCommentListAdapter.notifyItemChanged(adapterPosition)
        }
        PostDetailActivity.locateMessageCommentIfNeededScrollToParent(adapterPosition, activity)
    }
}
