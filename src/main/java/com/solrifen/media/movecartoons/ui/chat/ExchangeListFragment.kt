/*
 * Shows a paged list of interaction messages for one channel (comments or likes), loaded from
 * "message/interactList" and mapped into MessageCenterItem rows. newInstance stores the type in
 * the arguments and onCreate reads it back. request fetches the current page, and its callbacks
 * drop results once the page has changed or the view is gone. Tapping a row opens it, marks it
 * read locally, and posts "message/interactRead", whose result updates the unread counts on a
 * hosting NewsCenterActivity. serverHasMore, pendingReadIds and readJobs are shared between these
 * callbacks and are reset by refresh and onDestroyView.
 */
package com.solrifen.media.movecartoons.ui.chat

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.HttpApi
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.InteractMessageBean
import com.solrifen.media.movecartoons.bean.response.InteractMessageListBean
import com.solrifen.media.movecartoons.bean.response.InteractReadBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import kotlinx.coroutines.Job
import java.util.Locale

class ExchangeListFragment : BaseListFragment<MessageCenterItem>() {
    /**
     * Stays COMMENT when the argument is missing or matches no Type constant.
     */
    private var selectedType: MessageCenterItem.Type = MessageCenterItem.Type.COMMENT
    /**
     * Taken from has_more of the latest page. loadMore checks it before asking the base class for
     * another page, and refresh sets it back to true.
     */
    private var serverHasMore = true
    /**
     * Holds the ids of items whose read request is in flight, so a second tap on the same row
     * during that request does nothing.
     */
    private val pendingReadIds = mutableSetOf<String>()
    private val readJobs = mutableSetOf<Job>()

    companion object {
        private const val ARG_TYPE = "message_type"
        fun newInstance(type: MessageCenterItem.Type): ExchangeListFragment {
            return ExchangeListFragment().apply {
                arguments = Bundle().apply { putString(ARG_TYPE, type.name) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val typeName = arguments?.getString(ARG_TYPE)
        // An unknown name falls back to COMMENT instead of throwing, as valueOf would.
        selectedType = MessageCenterItem.Type.values().firstOrNull { it.name == typeName } ?: MessageCenterItem.Type.COMMENT
        pageSize = "15"
    }

    override fun getBottomPadding(): Int = resources.getDimensionPixelSize(R.dimen.message_list_padding)
    override fun getLeftPadding(): Int = resources.getDimensionPixelSize(R.dimen.message_list_padding)
    override fun getRightPadding(): Int = resources.getDimensionPixelSize(R.dimen.message_list_padding)
    override fun getTopPadding(): Int = resources.getDimensionPixelSize(R.dimen.message_list_padding)
    override fun getItemLayoutId() = R.layout.item_message_center

    /**
     * When the server reported no further pages, this only closes the load-more footer and sends
     * no request.
     */
    override fun loadMore() {
        if (serverHasMore) {
            super.loadMore()
        } else {
            adapter.loadMoreModule?.loadMoreEnd(false)
        }
    }

    /**
     * Does nothing without a view. Otherwise it clears unread on every loaded row and redraws the
     * whole list, with no server call.
     */
    fun markAllReadLocally() {
        if (view == null) return
        adapter.data.forEach { it.unread = false }
        adapter.notifyDataSetChanged()
    }

    override fun request(): Job {
        // Captures the page when the request is sent, so the callbacks can tell whether a refresh
        // or a later load has moved currentPage in the meantime.
        val requestPage = currentPage
        return HttpApi.request(
            "message/interactList",
            InteractMessageListBean::class.java,
            hashMapOf(
                "channel" to selectedType.name.lowercase(Locale.ROOT),
                "page" to requestPage.toString(),
                "page_size" to pageSize
            ),
            { data ->
                if (!isAdded || view == null || requestPage != currentPage) return@request
                // Only exactly "y" means more pages. Null data or any other value stops paging.
                serverHasMore = data?.has_more == "y"
                // On the first page the set is empty, so every result is kept. On later pages, ids
                // already shown are filtered out, so an id repeated across pages appears once.
                val existingIds = if (requestPage == firstPage) emptySet<String>() else adapter.data.map { it.id }.toSet()
                didRequestComplete(data?.list.orEmpty().map { it.mapMessage() }.filterNot { it.id in existingIds })
                if (!serverHasMore) adapter.loadMoreModule?.loadMoreEnd(false)
            },
            {
                // Uses the same staleness check as the success path, so a failure from an outdated
                // page shows no error.
                if (!isAdded || view == null || requestPage != currentPage) return@request
                didRequestError()
            }
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<MessageCenterItem, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.data[position]
        // add returns false while a read for this id is still pending.
        if (!pendingReadIds.add(item.id)) return
        InteractionMessageRouter.open(requireContext(), item, null)
        // The row is marked read right away rather than after the server answers.
        item.unread = false
        adapter.notifyItemChanged(position)
        // Declared before assignment so each callback can remove its own job from readJobs.
        var readJob: Job? = null
        readJob = HttpApi.request(
            "message/interactRead",
            InteractReadBean::class.java,
            hashMapOf("id" to item.id),
            {
                pendingReadIds.remove(item.id)
                readJob?.let { job -> readJobs.remove(job) }
                // The pending id and the job are released first, so they are cleared even when the
                // fragment is gone or the body is null.
                if (!isAdded || this@ExchangeListFragment.view == null || it == null) return@request
                (activity as? NewsCenterActivity)?.applyUnread(it.comment, it.like)
            },
            {
                pendingReadIds.remove(item.id)
                readJob?.let { job -> readJobs.remove(job) }
            }
        )
        readJob?.let { readJobs.add(it) }
    }

    override fun bindItem(helper: BaseViewHolder, item: MessageCenterItem) {
        ToastUtils.imageLoader(requireContext()).asBitmap().load(item.avatar).into(helper.getView(R.id.iv_message_avatar) as ImageView)
        helper.setText(R.id.tv_message_name, item.nickname)
        helper.setText(R.id.tv_message_action, item.actionText)
        helper.getView<TextView>(R.id.tv_message_content).text = buildContentWithTime(item)
        helper.getView<View>(R.id.view_message_unread).visibility = if (item.unread) View.VISIBLE else View.GONE

        // Like rows show the actor avatar and an arrow in the end area. Other rows show the end
        // area only when a target image exists.
        val isLikeItem = item.type == MessageCenterItem.Type.LIKE
        val showEndContent = isLikeItem || item.targetImage.isNotBlank()
        helper.getView<View>(R.id.end_content).visibility = if (showEndContent) View.VISIBLE else View.GONE

        val targetImage = helper.getView(R.id.iv_message_target) as ImageView
        val showTargetImage = !isLikeItem && item.targetImage.isNotBlank()
        targetImage.visibility = if (showTargetImage) View.VISIBLE else View.GONE
        if (showTargetImage) {
            ToastUtils.imageLoader(requireContext()).asBitmap().load(item.targetImage).into(targetImage)
        } else {
            // Clearing the drawable keeps a recycled holder from showing the previous row's image.
            targetImage.setImageDrawable(null)
        }

        val liker = helper.getView(R.id.iv_liker) as ImageView
        liker.visibility = if (isLikeItem) View.VISIBLE else View.GONE
        if (isLikeItem) {
            ToastUtils.imageLoader(requireContext()).asBitmap().load(item.avatar).into(liker)
        } else {
            liker.setImageDrawable(null)
        }
        helper.getView<View>(R.id.iv_message_arrow).visibility = if (isLikeItem) View.VISIBLE else View.GONE
    }

    /**
     * Cancelling the running load first stops a late page from arriving. Resetting serverHasMore
     * lets loading start again.
     */
    override fun refresh() {
        loadJob?.cancel()
        serverHasMore = true
        super.refresh()
    }

    /**
     * Cancels outstanding requests and clears pending ids, so taps work again once the view is
     * recreated.
     */
    override fun onDestroyView() {
        loadJob?.cancel()
        readJobs.forEach { it.cancel() }
        readJobs.clear()
        pendingReadIds.clear()
        super.onDestroyView()
    }

    private fun buildContentWithTime(item: MessageCenterItem): CharSequence = SpannableStringBuilder(item.content).apply {
        if (item.unavailable) {
            // Grey out from the status text on, or the whole content when it is not found
            val startAt = item.content.indexOf('此').coerceAtLeast(0)
            // For example, "回复：此评论已删除" has '此' at index 3, so indexes 3 to the end are greyed.
            // "评论：原内容已不可见" has no '此', so greying starts at 0.
            setSpan(BackgroundColorSpan(Color.parseColor("#F2F2F2")), startAt, item.content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#999999")), startAt, item.content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // appendStart marks where the content ends, so the time spans cover only the two spaces
        // and the label.
        val appendStart = length
        append("  ")
        append(item.timeLabel)
        setSpan(ForegroundColorSpan(Color.parseColor("#A7A7A7")), appendStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Shows the time at 13/14 of the content text size.
        setSpan(RelativeSizeSpan(13f / 14f), appendStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun InteractMessageBean.mapMessage(): MessageCenterItem {
        // Both null and blank values take the fallback.
        fun text(value: String?, fallback: String = "") = value?.takeIf(String::isNotBlank) ?: fallback
        // Parses the value as a number, using the fallback for null or non-numeric input.
        fun Int(value: String?, fallback: Int) = value?.toIntOrNull() ?: fallback
        // Any channel other than "like" is treated as COMMENT.
        val itemType = if (channel == "like") MessageCenterItem.Type.LIKE else MessageCenterItem.Type.COMMENT
        // Never below 1, so "0", "-2" or "abc" all become 1.
        val actorCount = Int(actor_count, 1).coerceAtLeast(1)
        // When target_status is blank, it is derived from the deleted flag.
        val displayTargetStatus = text(target_status, if (deleted == "y") "deleted" else "normal")
        val prefix = if (itemType != MessageCenterItem.Type.LIKE && (sub_type == "reply" || sub_type == "mention")) "回复：" else "评论："
        // The first matching branch wins. For example, sub_type "comment_like" with actor_count
        // "3" produces the text with "等3人".
        val right = when {
            sub_type == "work_comment" -> "评论了你的作品"
            sub_type == "reply" -> "回复了你的评论"
            sub_type == "comment_like" -> if (actorCount > 1) "等${actorCount}人 赞了你的评论" else "赞了你的评论"
            sub_type == "mention" -> "回复了你的评论"
            itemType == MessageCenterItem.Type.LIKE -> "赞了你的内容"
            else -> "与你进行了互动"
        }
        // Any other status, including "normal", shows the snippet. However, unavailable is set for
        // every status except "normal", so an unrecognised status greys the whole snippet.
        val left = when (displayTargetStatus) {
            "hidden" -> "此评论已不可见"
            "object_deleted" -> "原内容已不可见"
            "audit" -> "此评论已不可见"
            "deleted" -> "此评论已删除"
            else -> snippet
        }
        return MessageCenterItem(
            id = id,
            type = itemType,
            nickname = actor_name,
            avatar = actor_avatar,
            actionText = right,
            content = "$prefix$left",
            timeLabel = text(label, created_at),
            targetImage = text(target_image, images?.firstOrNull()?.url.orEmpty()),
            unavailable = displayTargetStatus != "normal",
            unread = is_read != "y",
            subType = sub_type,
            actorCount = actorCount,
            objectType = object_type,
            objectId = object_id,
            commentId = comment_id,
            rootCommentId = root_comment_id,
            page = Int(page, 1),
            pageSize = Int(page_size, 15),
            replyPage = Int(reply_page, 0),
            sort = text(sort, "latest"),
            targetStatus = displayTargetStatus
        )
    }
}
