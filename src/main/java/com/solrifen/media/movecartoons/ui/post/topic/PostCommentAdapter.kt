package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageRequest
import app.util.debounceClick
import app.util.glideWith
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.view.text.ImageTextView

/**
 * Binds one row of the post comment list. Ad rows and normal rows share the single
 * item_post_comment layout, so every bind must reset the views it changes.
 */
internal class PostCommentAdapter(
    private val activity: PostDetailActivity
) : BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.item_post_comment, null) {

    override fun convert(holder: BaseViewHolder, item: CommentListBean) {
        // Ad rows are handed off to the activity whole, and none of the normal comment binding
        // below runs for them.
        if (item.is_ad == "y") {
            activity.bindAdItem(holder, item.ads)
            return
        }

        holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        holder.f(R.id.ll_comment_normal, false)
        holder.f(R.id.card_comment_ad, true)

        val avatarView = holder.b(R.id.iv_post_comment_userheder) as ImageView
        val imageRequests = glideWith(activity)
        val request = imageRequests.c()
        request.load(item.img ?: "")
        (request as ImageRequest).circleCrop().into(avatarView)

        val tvName = holder.b(R.id.tv_post_username) as TextView
        val tvContent = holder.b(R.id.tv_post_comment_content) as TextView
        val tvLabel = holder.b(R.id.tv_post_comment_time) as TextView
        val itvLove = holder.b(R.id.itv_postcomment_likes) as ImageTextView
        val tvReply = holder.b(R.id.tv_post_comment_reply) as TextView
        val ivVipBadge = holder.b(R.id.iv_comment_vip_badge) as ImageView
        val tvAuthorTag = holder.b(R.id.tv_comment_author_tag) as TextView
        val llCommentImages = holder.b(R.id.ll_comment_images) as LinearLayout
        val llCommentGifs = holder.b(R.id.ll_comment_gifs) as LinearLayout
        val repliesList = holder.b(R.id.rv_comment_replies) as RecyclerView
        val tvMoreReplies = holder.b(R.id.tv_more_replies) as TextView

        // Deleted comments and comments whose user_id is "-1" lose the like and reply buttons and
        // the row click. The click listener is cleared so that a recycled view does not keep an
        // earlier row's handler.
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
            // The reply target is stored on the activity before the input opens, so the send path
            // can tell which comment and holder the reply belongs to.
            tvReply.debounceClick {
                activity.replyTargetComment = item
                activity.replyTargetViewHolder = holder
                activity.showCommentInput(item.id, item.user_id, item.nickname)
            }
            holder.itemView.debounceClick {
                activity.viewModel.commentDetail(item.id, CommentDetailCallback(activity, item))
            }
        }

        // Visibility is set on every bind, not only when the badge is shown, so a recycled row
        // never keeps a stale badge.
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

        itvLove.setText(activity.getShowLoveTxt(item.love))
        // With a zero count and the user's own like, the label "已赞" replaces the count text from
        // getShowLoveTxt.
        if (item.love == "0" && item.has_love == "y") {
            itvLove.setText("已赞")
        }
        itvLove.setSelected(item.has_love == "y")
        holder.j(R.id.itv_postcomment_likes, activity.resources.getColor(if (item.has_love == "y") R.color.color_ff0000 else R.color.color_comment))

        // The item is re-read through holder.position at click time, because the row may have
        // moved since it was bound. The captured item is still the one whose id is sent to the
        // server.
        itvLove.debounceClick {
            // toggle the like state locally before reporting it to the server
            val comment = getItem(holder.position)
            // Flips has_love and moves love by one in the same direction, so "y" with 5 becomes
            // "n" with 4. love must parse as an integer, or parseInt throws.
            comment.setHas_love(if (getItem(holder.position).has_love == "y") "n" else "y")
            if (getItem(holder.position).has_love == "y") {
                val current = getItem(holder.position).love
                getItem(holder.position).love = (Integer.parseInt(current) + 1).toString()
            } else {
                val current = getItem(holder.position).love
                getItem(holder.position).love = (Integer.parseInt(current) - 1).toString()
            }
            // The row is redrawn from the changed bean before the server call, so the like shows
            // at once.
            notifyItemChanged(holder.position)
            activity.viewModel.commentDoLove(item.id, CommentLoveCallback(activity))
        }
    }
}
