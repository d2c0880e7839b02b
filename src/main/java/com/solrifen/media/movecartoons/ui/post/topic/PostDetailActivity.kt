/*
 * Shows one post and its comments, driven by the two LiveData values of PostViewModel. bindEvent
 * wires each view to a small click object, observes postDetailBean (rendered by showPost) and
 * commentPage (rendered by showComments), then requests the post and comment page 1. Comment
 * paging shares pageComment, noMoreData and commentsLoading across loadComments, showComments and
 * the scroll listener. After each page, showComments may call locateMessageCommentIfNeeded, which
 * can request the next page itself. The composer sends a new comment while replyId is null;
 * beginReply points it at a comment or reply, and onCommentSent resets it and reloads page 1.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.albedor.AdClickTracker
import b.a.a.a.a.b1
import base.media.kit.common.util.CommonUtils
import base.media.kit.common.util.onClick
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.bean.response.PostDetailBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.chat.MessageCenterItem
import com.solrifen.media.movecartoons.ui.index.video.feed.VideoPlayHeaderProvider
import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.ui.vip.BuyActivity
import com.solrifen.media.movecartoons.view.video.FullPlayerView
import common.keyboard.KeyboardUtils
import shared.media.core.base.util.ToastUtils

/**
 * A post (an Intent with its id starts it): the author's row (their page, follow), the text, the
 * images (one, two or three) or its files with a video that plays by itself (a locked post shows its VIP or coin notice, and buying it reloads
 * it), the tags and games, likes, the favourite and share; its comments (sorted by default or newest,
 * page by page, with likes, images, gifs and replies), the composer that comments or replies, and
 * deleting one's own reply. Opened from a message, it loads the pages up to the message's comment
 * and scrolls to it.
 */
class PostDetailActivity : MyThemeActivity<Any>() {
    val viewModel by lazy { ViewModelProvider(this)[PostViewModel::class.java] }
    /**
     * A missing id extra gives an empty string, which is still sent to the detail and comment
     * requests.
     */
    val mPostId: String by lazy { intent.getStringExtra(EXTRA_ID).orEmpty() }
    /**
     * Each lazy finder looks its view up on first read, so these must not be read before the
     * layout is set.
     */
    val back by lazy(PostBackFinder(this))
    val itv_favorite by lazy(ItvFavoriteFinder(this))
    val itv_postitem_likes by lazy(ItvPostitemLikesFinder(this))
    val itv_postuser_follow by lazy(ItvPostuserFollowFinder(this))
    private val threeImages by lazy {
        // The three views of the three-image row, also used directly by bindEvent for their click
        // handlers.
        listOf(IvCommunityImgTwolftPosthomeFinder(this)(), IvCommunityTwoPosthomeFinder(this)(), IvCommunityThreePosthomeFinder(this)())
    }
    private val images by lazy {
        // Indexed by image count minus one: images[1] holds the two views shown for a two-image
        // post, matching imageRows and the notice lists.
        listOf(listOf(ImCommunityImgSingleFinder(this)()), listOf(ImPostdetailTwoLeftFinder(this)(), ImPostdetailTwoRightFinder(this)()), threeImages)
    }
    private val imageRows by lazy { listOf(LlPostitemOneLookup(this)(), LlCommunityImgTwoLookup(this)(), LlCommunityImgThreeLookup(this)()) }
    private val vipNotices by lazy { listOf(ItvTypeOneVipFinder(this)(), ItvTypeTwoVipFinder(this)(), ItvTypeThreeVipFinder(this)()) }
    private val coinNotices by lazy { listOf(ItvTypeOneMoneyFinder(this)(), ItvTypeTwoMoneyFinder(this)(), ItvTypeThreeMoneyFinder(this)()) }
    var player_postdetail: FullPlayerView? = null
    /**
     * Builds a new header map on every read.
     */
    val videoPlayHeader: Map<String, String> get() = VideoPlayHeaderProvider()
    private val fileAdapter = FileAdapter(this)
    private val tagAdapter = PostTagsAdapter()
    private val gameAdapter = PostGamesAdapter()
    /**
     * Only the latest progress dialog is kept; hideLoadingDialog dismisses that one.
     */
    private var loadingDialog: Dialog? = null
    val postCommentComposer by lazy(PostCommentComposerLookup(this))
    internal val postCommentListAdapter by lazy { PostCommentAdapter(this) }
    var replyTargetComment: CommentListBean? = null
    var replyTargetViewHolder: BaseViewHolder? = null
    /**
     * Null means the next send posts a top-level comment; beginReply sets it and onCommentSent
     * clears it.
     */
    private var replyId: String? = null
    private var replyKind = "comment"
    /**
     * Set to the requested page before the answer arrives; showComments steps it back if an
     * appended page fails.
     */
    var pageComment = 1
    var noMoreData = false
    var commentSort = "default"
    val commentPageSize = 15
    /**
     * True from a request until its page arrives, so repeated scroll events at the bottom don't
     * send a second request.
     */
    private var commentsLoading = false
    private val messageCommentId by lazy { intent.getStringExtra(EXTRA_COMMENT_ID).orEmpty() }
    private val messageReplyPage by lazy { intent.getIntExtra(EXTRA_REPLY_PAGE, 0) }
    /**
     * Id of the comment the list must reach for a message; cleared once found or given up.
     */
    private var locateParentId: String? = null

    override fun getLayoutId() = R.layout.activity_post_detail

    override fun bindEvent() {
        CommonUtils.setOnSingleClick(back) { finish() }
        LlPosthomeUsertopLookup(this)().onClick(PostAuthorClick(viewModel, this))
        itv_postuser_follow.onClick(PostFollowClick(viewModel, this))
        images[0][0].onClick(SingleImageClick(this))
        images[1][0].onClick(TwoImagesFirstClick(this))
        images[1][1].onClick(TwoImagesSecondClick(this))
        threeImages[0].onClick(ThreeImagesFirstClick(this))
        threeImages[1].onClick(ThreeImagesSecondClick(this))
        threeImages[2].onClick(PostDetailImagePreviewClick(this))
        itv_postitem_likes.onClick(PostLikeClick(viewModel, this))
        itv_favorite.onClick(PostDetailFavoriteClick(this, viewModel))
        LlSharePostitemLookup(this)().onClick(PostShareClick(this))
        RvPostdetailFilesFinder(this)().apply { layoutManager = LinearLayoutManager(context); adapter = fileAdapter }
        RvTagPostFinder(this)().apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); adapter = tagAdapter }
        RvTagPostGamesFinder(this)().apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); adapter = gameAdapter }
        RvPostCommentsFinder(this)().apply { layoutManager = LinearLayoutManager(context); adapter = postCommentListAdapter }
        CommentSortDefaultFinder(this)()?.onClick { sortComments("default") }
        CommentSortNewFinder(this)()?.onClick { sortComments("latest") }
        // Reaching the bottom (nothing more to scroll down) asks for the next page unless a load
        // is running or the last page came back short.
        ScrollPostdetailFinder(this)().setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, _, _, _ ->
            if (!view.canScrollVertically(1) && !commentsLoading && !noMoreData) loadComments(pageComment + 1)
        })
        postCommentComposer.setOnSendListener(PostDetailCommentSubmit(this))
        viewModel.postDetailBean.observe(this, ::showPost)
        viewModel.commentPage.observe(this, ::showComments)
        viewModel.postDetail(mPostId)
        // Root comment id first, then the message's comment id; e.g. root "" and comment "c9"
        // gives "c9", both blank gives null and nothing is located. Set before sortComments starts
        // the first load.
        locateParentId = intent.getStringExtra(EXTRA_ROOT_COMMENT_ID).orEmpty().ifBlank { messageCommentId }.ifBlank { null }
        // A message can open the list in its own sort; otherwise "default".
        sortComments(intent.getStringExtra(EXTRA_SORT) ?: "default")
    }

    /**
     * Every sort change, including picking the current one again, reloads from page 1 and replaces
     * the list.
     */
    private fun sortComments(sort: String) {
        commentSort = sort
        CommentSortDefaultFinder(this)()?.isSelected = sort == "default"
        CommentSortNewFinder(this)()?.isSelected = sort == "latest"
        loadComments(1)
    }

    /** Loads comment page [page]; the first page starts the paging afresh. */
    private fun loadComments(page: Int) {
        pageComment = page
        // Only a fresh first page re-enables paging that an earlier short page had stopped.
        if (page == 1) noMoreData = false
        commentsLoading = true
        showCommentLoadState()
        // Pages after the first are appended (append = page > 1); page 1 replaces the list.
        viewModel.commentLogs(mPostId, "post", page, commentSort, commentPageSize, page > 1)
    }

    /**
     * With a page size of 15, a page of 15 leaves paging on and a page of 7 sets noMoreData. A
     * failed page 3 steps pageComment back to 2, so the next scroll asks for 3 again; a failed
     * page 1 leaves the list as it was.
     */
    private fun showComments(result: Pair<Boolean, List<CommentListBean>?>) {
        val (append, comments) = result
        commentsLoading = false
        if (comments == null) {
            if (append) pageComment--
        } else {
            if (append) postCommentListAdapter.addData(comments) else postCommentListAdapter.setList(comments)
            noMoreData = comments.size < commentPageSize
            LlNodataCommentLookup(this)().isVisible = postCommentListAdapter.data.isEmpty()
        }
        showCommentLoadState()
        // Locating runs only after a page that arrived, never after a failure.
        if (comments != null) locateMessageCommentIfNeeded()
    }

    private fun showCommentLoadState() {
        // The footer shows while loading, or as "no more" once paging ended on a non-empty list.
        LlPostdetailCommentLoadingLookup(this)().isVisible = commentsLoading || (noMoreData && postCommentListAdapter.data.isNotEmpty())
        ProgressCommentFinder(this)().isVisible = commentsLoading
        CommentLoadstateFinder(this)().text = if (commentsLoading) "加载中…" else "没有更多了"
    }

    /**
     * A message's comment: the pages load until its parent comment is in the list (at most to the
     * message's page); a reply not among the replies shown loads its page of replies; then the
     * list scrolls to the parent.
     */
    private fun locateMessageCommentIfNeeded() {
        val parentId = locateParentId ?: return
        val position = postCommentListAdapter.data.indexOfFirst { it.id == parentId }
        // Example: message page 3 and the parent is not on page 1, so pages 2 and 3 load; at page
        // 3 the search stops even if the parent is still missing.
        if (position < 0 && !noMoreData && pageComment < intent.getIntExtra(EXTRA_PAGE, 1)) {
            loadComments(pageComment + 1)
            return
        }
        // Cleared before any outcome, so later scroll loads and reloads don't search again.
        locateParentId = null
        if (position < 0) return
        val parent = postCommentListAdapter.data[position]
        // Replies are fetched only for a message reply page above 0, and only when the target is
        // neither the parent itself nor one of the replies already shown under it; the callback
        // then handles the scroll.
        if (messageReplyPage > 0 && parent.id != messageCommentId && parent.child.orEmpty().none { it.id == messageCommentId }) {
            viewModel.commentReplies(parent.id, messageReplyPage, LocateMessageCommentIfNeededCallback(parent, messageReplyPage, position, this))
        } else {
            locateMessageCommentIfNeededScrollToParent(position, this)
        }
    }

    fun submitComment(content: String, images: String, gifs: String) {
        postCommentComposer.setSubmitting(true)
        // The dialog can be dismissed by the user while the request runs.
        loadingDialog = ProgressDialog.show(this, null, "发送中…", true, true)
        // Read once, so a reply target changed during the request does not change where this send
        // goes.
        val target = replyId
        if (target == null) {
            viewModel.commentDo(mPostId, content, images, gifs, SubmitCommentResult(this))
        } else {
            viewModel.commentReply(target, replyKind, content, images, gifs, CommentReplySuccess(this), CommentSubmitFailed(this))
        }
    }

    /** After a comment or reply is sent: the composer empties, the reply ends and the comments reload. */
    fun onCommentSent() {
        postCommentComposer.clearAfterSend()
        KeyboardUtils.hide(postCommentComposer.input)
        replyId = null
        replyTargetComment = null
        replyTargetViewHolder = null
        postCommentComposer.input.hint = "说点什么…"
        // Reloading page 1 replaces the list, so the new comment or reply appears in place of
        // appended pages.
        loadComments(1)
    }

    /** The composer's next send replies to comment or reply [id] ([kind]) of [name]. */
    fun beginReply(id: String?, name: String?, kind: String) {
        // Leaves replyTargetComment and replyTargetViewHolder as they are; only onCommentSent
        // clears them.
        replyId = id
        replyKind = kind
        postCommentComposer.input.hint = "回复 $name"
        postCommentComposer.input.requestFocus()
        KeyboardUtils.show(postCommentComposer.input)
    }

    /**
     * userId is not used; this always replies to a comment.
     */
    fun showCommentInput(commentId: String?, userId: String?, nickname: String?) = beginReply(commentId, nickname, "comment")

    fun showReplyClickEffect(view: View) {
        // The drawable is saved first so it can be put back after the 300 ms flash.
        val background = view.background
        view.setBackgroundResource(R.color.divider)
        view.postDelayed({ view.background = background }, 300)
    }

    fun showDeleteReplyConfirmDialog(replyId: String?) {
        AlertDialog.Builder(this).setMessage("确定删除这条回复吗？").setPositiveButton("删除") { _, _ ->
            loadingDialog = ProgressDialog.show(this, null, "删除中…")
            // On success deleteReply calls DeleteReplyConfirmed and then ConvertLoadingCallback
            // with true; on failure only ConvertLoadingCallback, with false.
            viewModel.deleteReply(replyId, DeleteReplyConfirmed(this), ConvertLoadingCallback(this))
        }.setNegativeButton("取消", null).show()
    }

    fun bindAdItem(holder: BaseViewHolder, ad: AdBean?) {
        // Turns the comment row into an ad card by hiding the normal layout; a null ad still shows
        // the card but its click does nothing.
        holder.setGone(R.id.ll_comment_normal, true).setGone(R.id.card_comment_ad, false)
        ToastUtils.imageLoader(this).load(ad?.content).into(holder.getView<ImageView>(R.id.iv_comment_ad))
        holder.itemView.setOnClickListener { ad?.let { AdClickTracker.handleAdClick(this, it) } }
    }

    fun bindCommentImages(layout: LinearLayout, images: List<CommentListBean.CommentImageBean>?) =
        bindPictures(layout, images.orEmpty().map { it.url }, 80.0)

    fun bindCommentGifs(layout: LinearLayout, gifs: List<CommentListBean.CommentGifBean>?) =
        bindPictures(layout, gifs.orEmpty().map { it.url }, 48.0)

    private fun bindPictures(layout: LinearLayout, urls: List<String?>, sizeDp: Double) {
        // Old pictures are removed first because rows are rebound with other comments.
        layout.removeAllViews()
        layout.isVisible = urls.isNotEmpty()
        val size = ToastUtils.dpToPx(this, sizeDp)
        urls.forEach { url ->
            val picture = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // Each picture is a square of the given size with a gap of a sixteenth of it, in whole
            // pixels: a 240 px picture gets a 15 px gap.
            layout.addView(picture, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 16 })
            ToastUtils.imageLoader(this).load(url).into(picture)
        }
    }

    /**
     * A comment's replies: those loaded so far, and "more" while the server has more; its first tap
     * loads page 1 in place of the replies shown with the comment, later taps the next pages.
     */
    fun bindReplies(recyclerView: RecyclerView, moreReplies: TextView, parent: CommentListBean) {
        // Layout manager and adapter are made once per list and reused when the row is bound
        // again.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = recyclerView.adapter as? PostDetailReplyAdapter ?: PostDetailReplyAdapter(this).also { recyclerView.adapter = it }
        adapter.setList(parent.child.orEmpty())
        recyclerView.isVisible = adapter.data.isNotEmpty()
        // Only "y" shows the "more" button.
        moreReplies.isVisible = parent.has_more_child == "y"
        moreReplies.onClick {
            // A _replyPage of 0 means no reply page has been fetched for this comment yet.
            if (parent._replyPage == 0) {
                viewModel.commentReplies(parent.id, 1, RepliesLoadFirstHandler(parent, this, recyclerView, moreReplies))
            } else {
                viewModel.commentReplies(parent.id, parent._replyPage + 1, RepliesLoadMoreHandler(parent, this, recyclerView, moreReplies))
            }
        }
    }

    /**
     * Null, empty or "0" shows the label "赞"; any other count goes through b1.a.
     */
    fun getShowLoveTxt(love: String?): CharSequence = if (love.isNullOrEmpty() || love == "0") "赞" else b1.a(love)

    private fun showPost(post: PostDetailBean) {
        PostdetailNicknameFinder(this)().text = post.user?.nickname
        ToastUtils.imageLoader(this).load(post.user?.img).circleCrop().into(IvUserfollowAvatarLookup(this)())
        PostCreatedAtFinder(this)().text = post.created_at
        LlLinePostitemFinder(this)().text = post.content
        ItvPostitemClickFinder(this)().text = b1.a(post.click)
        IvCountCommentFinder(this)().text = b1.a(post.comment)
        itv_postitem_likes.text = b1.a(post.love)
        itv_postitem_likes.isSelected = post.has_love == "y"
        itv_favorite.text = if (post.has_favorite == "y") "已收藏" else "收藏"
        itv_favorite.isSelected = post.has_favorite == "y"
        itv_postuser_follow.setFollowStatus(post.user?.is_follow == "y")
        // A post with a video lists its files (FileAdapter); else one, two or three images show in
        // the row of that many (a fourth or later image is not shown).
        val files = post.files.orEmpty()
        val withVideo = files.any { it.type == "video" }
        fileAdapter.setList(if (withVideo) files else emptyList())
        // Two images give row 1, five images give row 2 (zip then uses only the first three), no
        // files give -1 and hide every row, and a video hides all rows.
        val row = (files.size.coerceAtMost(3) - 1).takeIf { it >= 0 && !withVideo }
        imageRows.forEachIndexed { index, view -> view.isVisible = index == row }
        row?.let { images[it].zip(files).forEach { (view, file) -> ToastUtils.imageLoader(this).load(file.image).centerCrop().into(view) } }
        // Only can_view "n" locks; the notices of all three rows are set, but just the visible row
        // shows them.
        val locked = post.can_view == "n"
        vipNotices.forEach { it.isVisible = locked && post.pay_type == "vip" }
        coinNotices.forEach { it.isVisible = locked && post.pay_type == "money" }
        tagAdapter.setList(post.tags)
        gameAdapter.setList(post.games)
    }

    fun loadPreviewImage(context: Context, url: String?, view: ImageView) {
        ToastUtils.imageLoader(context).load(url).centerCrop().into(view)
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** Why a locked post's files can't be viewed: a VIP post offers VIP, a coin post its purchase. */
    fun noticeTips(bean: PostDetailBean) {
        val dialog = AlertDialog.Builder(this)
        // Any pay_type other than "vip" is offered as a coin purchase.
        if (bean.pay_type == "vip") {
            dialog.setMessage("开通会员后可查看全部内容").setPositiveButton("开通会员") { _, _ -> BuyActivity.start(this) }
        } else {
            dialog.setMessage("支付${bean.money}金币后可查看全部内容").setPositiveButton("购买") { _, _ ->
                loadingDialog = ProgressDialog.show(this, null, "购买中…")
                viewModel.postDoBuy(mPostId, NoticeTipsCallback(this))
            }
        }
        dialog.setNegativeButton("取消", null).show()
    }

    /** Shows [image] of the post over the screen; a tap closes it. */
    fun openImagePreview(bean: PostDetailBean, image: String?) {
        val preview = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        // A full-screen dialog whose only content is the image.
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply { setContentView(preview) }
        preview.setOnClickListener { dialog.dismiss() }
        ToastUtils.imageLoader(this).load(image).into(preview)
        dialog.show()
    }

    companion object {
        const val EXTRA_ID = "id"
        private const val EXTRA_COMMENT_ID = "comment_id"
        private const val EXTRA_ROOT_COMMENT_ID = "root_comment_id"
        /**
         * Last comment page to search while locating a message's comment.
         */
        private const val EXTRA_PAGE = "page"
        /**
         * Reply page fetched when the message's reply is not among the replies shown.
         */
        private const val EXTRA_REPLY_PAGE = "reply_page"
        private const val EXTRA_SORT = "sort"

        /** Opens post [id]; a [message] about one of its comments also locates that comment. */
        fun start(context: Context, id: String, message: MessageCenterItem? = null) {
            val intent = Intent(context, PostDetailActivity::class.java).putExtra(EXTRA_ID, id)
            // A message with a blank comment id adds no extras, so the post opens without locating
            // anything.
            message?.takeIf { it.commentId.isNotBlank() }?.let {
                intent.putExtra(EXTRA_COMMENT_ID, it.commentId).putExtra(EXTRA_ROOT_COMMENT_ID, it.rootCommentId)
                    .putExtra(EXTRA_PAGE, it.page).putExtra(EXTRA_REPLY_PAGE, it.replyPage).putExtra(EXTRA_SORT, it.sort)
            }
            context.startActivity(intent)
        }

        /** Scrolls the post to the comment at [position] once its row is laid out. */
        fun locateMessageCommentIfNeededScrollToParent(position: Int, activity: PostDetailActivity) {
            val list = RvPostCommentsFinder(activity)()
            // Waits for the list's next layout pass, as the row may not exist yet.
            list.post {
                // A row not laid out leaves the scroll position unchanged.
                val row = list.layoutManager?.findViewByPosition(position) ?: return@post
                // The target is the row's top inside the list plus the list's top: a list at 1200
                // with its row at 450 scrolls to 1650.
                ScrollPostdetailFinder(activity)().smoothScrollTo(0, list.top + row.top)
            }
        }
    }
}
