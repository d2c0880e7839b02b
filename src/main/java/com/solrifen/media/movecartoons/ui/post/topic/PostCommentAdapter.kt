/*
 * Binds each row of the post comment list. Ad entries go to the activity's ad binder. Other
 * comments get an avatar, texts, badges, media and replies, and their actions depend on string
 * flags such as is_deleted and user_id. Reply and row taps pass state to the activity and its view
 * model. A like tap toggles the item in place, redraws the row and then reports to the server.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.view.text.ImageTextView
import shared.media.core.base.util.ToastUtils

internal class PostCommentAdapter(
    private val activity: PostDetailActivity
) : BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.item_post_comment, null) {

    override fun convert(holder: BaseViewHolder, item: CommentListBean) {
        // Ad rows return before the resets below, so bindAdItem decides what a recycled ad row
        // shows.
        if (item.is_ad == "y") {
            activity.bindAdItem(holder, item.ads)
            return
        }

        // A normal row resets its background and visibility, because a recycled holder may last
        // have shown an ad.
        holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        holder.setGone(R.id.ll_comment_normal, false)
        holder.setGone(R.id.card_comment_ad, true)

        val avatarView = holder.getView<ImageView>(R.id.iv_post_comment_userheder)
        ToastUtils.imageLoader(activity).load(item.img ?: "").circleCrop().into(avatarView)

        val tvName = holder.getView<TextView>(R.id.tv_post_username)
        val tvContent = holder.getView<TextView>(R.id.tv_post_comment_content)
        val tvLabel = holder.getView<TextView>(R.id.tv_post_comment_time)
        val itvLove = holder.getView<ImageTextView>(R.id.itv_postcomment_likes)
        val tvReply = holder.getView<TextView>(R.id.tv_post_comment_reply)
        val ivVipBadge = holder.getView<ImageView>(R.id.iv_comment_vip_badge)
        val tvAuthorTag = holder.getView<TextView>(R.id.tv_comment_author_tag)
        val llCommentImages = holder.getView<LinearLayout>(R.id.ll_comment_images)
        val llCommentGifs = holder.getView<LinearLayout>(R.id.ll_comment_gifs)
        val repliesList = holder.getView<RecyclerView>(R.id.rv_comment_replies)
        val tvMoreReplies = holder.getView<TextView>(R.id.tv_more_replies)

        // Deleted comments and user_id "-1" are handled the same way. Clearing the row listener
        // keeps a recycled row from opening another comment's details.
        if (item.is_deleted == "y") {
            itvLove.setVisibility(View.GONE)
            tvReply.setVisibility(View.GONE)
            holder.itemView.setOnClickListener(null)
        } else if (item.user_id == "-1") {
            itvLove.setVisibility(View.GONE)
            tvReply.setVisibility(View.GONE)
            holder.itemView.setOnClickListener(null)
        } else {
            itvLove.setVisibility(View.VISIBLE)
            tvReply.setVisibility(View.VISIBLE)
            CommonUtils.setOnSingleClick(tvReply) {
                activity.replyTargetComment = item
                activity.replyTargetViewHolder = holder
                activity.showCommentInput(item.id, item.user_id, item.nickname)
            }
            CommonUtils.setOnSingleClick(holder.itemView) {
                activity.viewModel.commentDetail(item.id, CommentDetailCallback(activity, item))
            }
        }

        // Each flag sets visibility for both outcomes, so a recycled row never keeps the previous
        // comment's badge or tag.
        ivVipBadge.setVisibility(if (item.is_vip == "y") View.VISIBLE else View.GONE)
        if (item.is_vip == "y") {
            ivVipBadge.setImageResource(R.drawable.icon_vip)
        }
        tvAuthorTag.setVisibility(if (item.is_author == "y") View.VISIBLE else View.GONE)
        tvName.setText(item.nickname)
        tvContent.setText(item.content)
        tvLabel.setText(item.label)

        activity.bindCommentImages(llCommentImages, item.images)
        activity.bindCommentGifs(llCommentGifs, item.gifs)
        activity.bindReplies(repliesList, tvMoreReplies, item)

        // If love is "0" but has_love is "y", the count text is replaced by the liked label.
        itvLove.setText(activity.getShowLoveTxt(item.love))
        if (item.love == "0" && item.has_love == "y") {
            itvLove.setText("已赞")
        }
        itvLove.setSelected(item.has_love == "y")
        holder.setTextColor(R.id.itv_postcomment_likes, activity.resources.getColor(if (item.has_love == "y") R.color.color_ff0000 else R.color.color_comment))

        CommonUtils.setOnSingleClick(itvLove) {
            // toggle the like state locally before reporting it to the server
            val comment = getItem(holder.position)
            comment.setHas_love(if (getItem(holder.position).has_love == "y") "n" else "y")
            // Counts are strings: love "4" becomes "5" on like and "3" on unlike. A non-numeric
            // value makes parseInt throw.
            if (getItem(holder.position).has_love == "y") {
                val current = getItem(holder.position).love
                getItem(holder.position).love = (Integer.parseInt(current) + 1).toString()
            } else {
                val current = getItem(holder.position).love
                getItem(holder.position).love = (Integer.parseInt(current) - 1).toString()
            }
            // The row is redrawn before the request for item.id is sent with a
            // CommentLoveCallback.
            notifyItemChanged(holder.position)
            activity.viewModel.commentDoLove(item.id, CommentLoveCallback(activity))
        }
    }
}
