/*
 * Handles a tap on a comment row's text: it starts a reply to that comment's id and nickname, then
 * plays the tap effect on the whole row.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean

internal class ConvertItemTextClickListener(
        private val activity: PostDetailActivity,
        private val item: CommentListBean,
        private val holder: BaseViewHolder
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        activity.beginReply(item.id, item.nickname, "comment")
        activity.showReplyClickEffect(holder.itemView)
    }
}
