/*
 * Applies the first page of a comment's replies: it replaces the child list, stores the page,
 * has-more flag and total, then rebinds the reply views.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.bean.CommentReplyListBean

class RepliesLoadFirstHandler(
    private val parent: CommentListBean,
    private val activity: PostDetailActivity,
    private val recyclerView: RecyclerView,
    private val moreReplies: TextView
) : (CommentReplyListBean) -> Unit {
    override fun invoke(result: CommentReplyListBean) {
        parent.child = result.list.orEmpty()
        // A current_page of 0 or below is stored as 1.
        parent._replyPage = result.current_page.coerceAtLeast(1)
        parent.has_more_child = result.has_more
        parent.child_num = result.total
        activity.bindReplies(recyclerView, moreReplies, parent)
    }
}
