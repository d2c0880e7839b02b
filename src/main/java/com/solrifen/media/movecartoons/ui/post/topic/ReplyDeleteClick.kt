/*
 * Asks the activity to confirm deleting the reply, passing the reply id captured when the row was
 * bound.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView
import com.solrifen.media.movecartoons.bean.CommentReplyBean

class ReplyDeleteClick(
    private val activity: PostDetailActivity,
    private val item: CommentReplyBean
) : (TextView) -> Unit {
    override fun invoke(it: TextView) = activity.showDeleteReplyConfirmDialog(item.id)
}
