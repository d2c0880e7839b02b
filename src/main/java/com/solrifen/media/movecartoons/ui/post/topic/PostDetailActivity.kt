package com.solrifen.media.movecartoons.ui.post.topic

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import b.a.a.a.a.b1
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.PostDetailBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.VideoPlayHeaderProvider
import com.solrifen.media.movecartoons.ui.post.PostViewModel
import com.solrifen.media.movecartoons.ui.vip.BuyActivity
import com.solrifen.media.movecartoons.view.video.FullPlayerView
import shared.media.core.base.util.ToastUtils

/**
 * A post (an Intent with its id starts it): the author's row (their page, follow), the text, the
 * images (one, two or three) or its files with a video that plays by itself (a locked post shows its VIP or coin notice, and buying it reloads
 * it), the tags and games, likes, the favourite and share.
 */
class PostDetailActivity : MyThemeActivity<Any>() {
    val viewModel by lazy { ViewModelProvider(this)[PostViewModel::class.java] }
    val mPostId: String by lazy { intent.getStringExtra(EXTRA_ID).orEmpty() }
    val back by lazy(PostDetailActivityBack2(this))
    val itv_favorite by lazy(ItvFavoriteFinder(this))
    val itv_postitem_likes by lazy(ItvPostitemLikesFinder(this))
    val itv_postuser_follow by lazy(ItvPostuserFollowFinder(this))
    private val threeImages by lazy {
        listOf(IvCommunityImgTwolftPosthomeFinder(this)(), IvCommunityTwoPosthomeFinder(this)(), IvCommunityThreePosthomeFinder(this)())
    }
    private val images by lazy {
        listOf(listOf(ImCommunityImgSingleFinder(this)()), listOf(ImPostdetailTwoLeftFinder(this)(), ImPostdetailTwoRightFinder(this)()), threeImages)
    }
    private val imageRows by lazy { listOf(LlPostitemOneLookup(this)(), LlCommunityImgTwoLookup(this)(), LlCommunityImgThreeLookup(this)()) }
    private val vipNotices by lazy { listOf(ItvTypeOneVipFinder(this)(), ItvTypeTwoVipFinder(this)(), ItvTypeThreeVipFinder(this)()) }
    private val coinNotices by lazy { listOf(ItvTypeOneMoneyFinder(this)(), ItvTypeTwoMoneyFinder(this)(), ItvTypeThreeMoneyFinder(this)()) }
    var player_postdetail: FullPlayerView? = null
    val videoPlayHeader: Map<String, String> get() = VideoPlayHeaderProvider()
    private val fileAdapter = FileAdapter(this)
    private val tagAdapter = PostDetailActivityBindEventAdapter2()
    private val gameAdapter = PostDetailActivityBindEventAdapter1()
    private var loadingDialog: Dialog? = null

    override fun getLayoutId() = R.layout.activity_post_detail

    override fun bindEvent() {
        CommonUtils.setOnSingleClick(back) { finish() }
        LlPosthomeUsertopLookup(this)().onClick(PostDetailActivityBindEvent4(viewModel, this))
        itv_postuser_follow.onClick(PostDetailActivityBindEvent6(viewModel, this))
        images[0][0].onClick(PostDetailActivityBindEvent12(this))
        images[1][0].onClick(PostDetailActivityBindEvent10(this))
        images[1][1].onClick(PostDetailActivityBindEvent11(this))
        threeImages[0].onClick(PostDetailActivityBindEvent7(this))
        threeImages[1].onClick(PostDetailActivityBindEvent8(this))
        threeImages[2].onClick(PostDetailImagePreviewClick(this))
        itv_postitem_likes.onClick(PostDetailActivityBindEvent13(viewModel, this))
        itv_favorite.onClick(PostDetailFavoriteClick(this, viewModel))
        LlSharePostitemLookup(this)().onClick(PostDetailActivityBindEvent14(this))
        RvPostdetailFilesFinder(this)().apply { layoutManager = LinearLayoutManager(context); adapter = fileAdapter }
        RvTagPostFinder(this)().apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); adapter = tagAdapter }
        RvTagPostGamesFinder(this)().apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); adapter = gameAdapter }
        viewModel.postDetailBean.observe(this, ::showPost)
        viewModel.postDetail(mPostId)
    }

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
        val row = (files.size.coerceAtMost(3) - 1).takeIf { it >= 0 && !withVideo }
        imageRows.forEachIndexed { index, view -> view.isVisible = index == row }
        row?.let { images[it].zip(files).forEach { (view, file) -> ToastUtils.imageLoader(this).load(file.image).centerCrop().into(view) } }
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
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply { setContentView(preview) }
        preview.setOnClickListener { dialog.dismiss() }
        ToastUtils.imageLoader(this).load(image).into(preview)
        dialog.show()
    }

    private fun <V : View> V.onClick(handler: (V) -> Unit) = CommonUtils.setOnSingleClick(this) { handler(this) }

    companion object {
        const val EXTRA_ID = "id"

        fun start(context: Context, id: String) =
            context.startActivity(Intent(context, PostDetailActivity::class.java).putExtra(EXTRA_ID, id))
    }
}
