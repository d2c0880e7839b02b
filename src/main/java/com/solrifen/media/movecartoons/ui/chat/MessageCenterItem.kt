/*
 * One message-centre row, either a comment or a like. It carries the display fields along with the
 * ids, paging and sort values of the object the message refers to. unread is the only var, so a
 * row's read state can change while every other field stays fixed.
 */
package com.solrifen.media.movecartoons.ui.chat

/** One row of the message centre, mapped from the server's interaction message. */
data class MessageCenterItem(
    val id: String,
    val type: Type,
    val nickname: String,
    val avatar: String,
    val actionText: String,
    val content: String,
    val timeLabel: String,
    val targetImage: String,
    val unavailable: Boolean,
    var unread: Boolean,
    val subType: String,
    val actorCount: Int,
    val objectType: String,
    val objectId: String,
    val commentId: String,
    val rootCommentId: String,
    val page: Int,
    val pageSize: Int,
    val replyPage: Int,
    val sort: String,
    val targetStatus: String
) {
    /**
     * The two message kinds. Each one gets its own tab and list in the message centre.
     */
    enum class Type { COMMENT, LIKE }
}
