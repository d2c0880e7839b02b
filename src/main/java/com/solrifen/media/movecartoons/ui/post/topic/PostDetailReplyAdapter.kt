/*
 * Binds one reply row of a comment's reply list. Deleted replies show only name, content and time,
 * with every badge, button and click handler cleared. Other replies show the VIP badge, the author
 * tag, an @target for replies to someone, a delete button for the signed-in user's own replies,
 * and reply actions unless from_uid is "-1". Both kinds then get their images and gifs bound by
 * the activity.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.CommentReplyBean
import com.solrifen.media.movecartoons.view.image.CircleImageView
import shared.media.core.base.util.ToastUtils

class PostDetailReplyAdapter(
    private val activity: PostDetailActivity
) : BaseQuickAdapter<CommentReplyBean, BaseViewHolder>(R.layout.item_comment_reply) {

    override fun convert(helper: BaseViewHolder, item: CommentReplyBean) {
        // Null names become empty strings, so a missing to_uname hides the @target label.
        val fromName = item.from_uname ?: ""
        val toName = item.to_uname ?: ""
        val headerView = helper.getView<CircleImageView>(R.id.iv_reply_user_header)
        val nameView = helper.getView<TextView>(R.id.tv_reply_username)
        val vipIcon = helper.getView<android.widget.ImageView>(R.id.iv_reply_vip_badge)
        val authorTag = helper.getView<TextView>(R.id.tv_reply_author_tag)
        val replyTarget = helper.getView<TextView>(R.id.tv_reply_target)
        val contentView = helper.getView<TextView>(R.id.tv_comment_reply_content)
        val imagesLayout = helper.getView<LinearLayout>(R.id.ll_reply_images)
        val timeView = helper.getView<TextView>(R.id.tv_reply_time)
        val deleteView = helper.getView<TextView>(R.id.tv_reply_delete)
        val actionView = helper.getView<TextView>(R.id.tv_reply_action)
        val imageLoader = ToastUtils.imageLoader(activity)
        imageLoader.asDrawable()
            .load(item.from_uimg ?: "")
            .circleCrop()
            .into(headerView)
        // Rows are recycled, so each branch sets every view's visibility and click listener
        // itself; skipping one would leave the previous item's state showing.
        if (item.is_deleted == "y") {
            nameView.text = fromName
            vipIcon.visibility = View.GONE
            authorTag.visibility = View.GONE
            replyTarget.visibility = View.GONE
            contentView.text = item.content ?: ""
            imagesLayout.visibility = View.GONE
            helper.getView<LinearLayout>(R.id.ll_reply_gifs).visibility = View.GONE
            timeView.text = item.label
            helper.itemView.setOnClickListener(null)
            deleteView.visibility = View.GONE
            actionView.visibility = View.GONE
        } else {
            nameView.text = fromName
            vipIcon.visibility = if (item.is_vip == "y") View.VISIBLE else View.GONE
            if (item.is_vip == "y") vipIcon.setImageResource(R.drawable.icon_vip)
            authorTag.visibility = if (item.is_author == "y") View.VISIBLE else View.GONE
            // Example: reply_type "reply" with a to_uname of only spaces counts as having no
            // target, so the label is hidden and its text cleared.
            val isReply = item.reply_type == "reply" && toName.isNotBlank()
            replyTarget.visibility = if (isReply) View.VISIBLE else View.GONE
            replyTarget.text = if (isReply) "@" + toName else ""
            contentView.text = item.content ?: ""
            timeView.text = item.label
            val currentUserId = MyApp.userInfoBean.user_id.orEmpty()
            // The empty check keeps a signed-out user, whose id is empty, from matching replies
            // that also have an empty from_uid.
            if (currentUserId.isNotEmpty() && item.from_uid == currentUserId) {
                deleteView.visibility = View.VISIBLE
                // Each bind creates a click that captures this row's item, so a recycled row
                // deletes the reply it currently shows.
                CommonUtils.setOnSingleClick(deleteView) { ReplyDeleteClick(activity, item)(deleteView) }
            } else {
                deleteView.visibility = View.GONE
            }
            // A from_uid of "-1" gets no row click and no action label, so it cannot be replied
            // to.
            if (item.from_uid == "-1") {
                helper.itemView.setOnClickListener(null)
                actionView.visibility = View.GONE
            } else {
                // One ReplyAction backs both the row click and the action label, so both start the
                // same reply.
                val onReplyAction = ReplyAction(activity, item, fromName, helper)
                CommonUtils.setOnSingleClick(helper.itemView, ReplyBodyClick(onReplyAction))
                actionView.visibility = View.VISIBLE
                CommonUtils.setOnSingleClick(actionView) { ReplyActionClick(onReplyAction)(actionView) }
            }
        }
        // Runs for deleted and live replies alike, after the branch.
        activity.bindCommentImages(imagesLayout, item.images)
        activity.bindCommentGifs(helper.getView<LinearLayout>(R.id.ll_reply_gifs), item.gifs)
    }
}
