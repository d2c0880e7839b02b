/*
 * Starts a reply to one reply, passing its id, the sender name and the type "reply", then plays
 * the click effect on its row.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentReplyBean

class ReplyAction(
    private val activity: PostDetailActivity,
    private val item: CommentReplyBean,
    private val fromName: String,
    private val holder: BaseViewHolder
) : () -> Unit {
    override fun invoke() {
        activity.beginReply(item.id, fromName, "reply")
        activity.showReplyClickEffect(holder.itemView)
    }
}
