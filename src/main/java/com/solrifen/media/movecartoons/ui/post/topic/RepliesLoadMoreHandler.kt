/*
 * Appends a further page of replies to a comment, drops entries whose id already appeared, updates
 * paging state and total, and rebinds the reply views.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.bean.CommentReplyListBean

class RepliesLoadMoreHandler(
    private val parent: CommentListBean,
    private val activity: PostDetailActivity,
    private val recyclerView: RecyclerView,
    private val moreReplies: TextView
) : (CommentReplyListBean) -> Unit {
    override fun invoke(result: CommentReplyListBean) {
        // distinctBy keeps the first copy, so an already shown reply wins over a repeated one.
        parent.child = (parent.child.orEmpty() + result.list.orEmpty())
            .distinctBy { it.id }
        // The page always advances: stored 2 with current_page 0 gives 3, with 5 gives 5.
        parent._replyPage = result.current_page.coerceAtLeast(parent._replyPage + 1)
        parent.has_more_child = result.has_more
        parent.child_num = result.total
        activity.bindReplies(recyclerView, moreReplies, parent)
    }
}
