/*
 * Handles a tap on any view in a comment row: it starts a reply to that comment's id and nickname,
 * then plays the tap effect on the whole row.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean

internal class ConvertItemViewClickListener(
        private val activity: PostDetailActivity,
        private val item: CommentListBean,
        private val holder: BaseViewHolder
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.beginReply(item.id, item.nickname, "comment")
        activity.showReplyClickEffect(holder.itemView)
    }
}
