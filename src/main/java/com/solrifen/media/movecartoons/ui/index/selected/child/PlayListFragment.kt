package com.solrifen.media.movecartoons.ui.index.selected.child

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.index.video.feed.VideoPlayHeaderProvider
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import com.solrifen.media.movecartoons.view.text.ImageTextView
import com.solrifen.media.movecartoons.view.video.ListPlayerView
import kotlinx.coroutines.Job

/**
 * The play list: the videos of a list ("movie/search" with the list's parameters) one under the
 * other. The one it was opened at ([mPosition]) plays first, on the saved line; a video the user
 * may only preview plays its preview and offers to buy it. Each row likes, favourites, downloads,
 * follows, picks the line and goes fullscreen.
 */
class PlayListFragment : BaseListFragment<VideoDetailBean>() {
    var currentVideoPosition = 0
    var mPosition = 0
    val link = MutableLiveData<String>()
    val linkName = MutableLiveData<String>()
    /** The row whose like or favourite was tapped last. */
    private var actionItem: VideoDetailBean? = null
    private val params by lazy { @Suppress("UNCHECKED_CAST") (arguments?.getSerializable(KEY_PARAMS) as? HashMap<String, String>).orEmpty() }
    private val player get() = rv_content.findViewHolderForAdapterPosition(currentVideoPosition)?.itemView?.findViewById<ListPlayerView>(R.id.player_play_list)

    override fun getItemLayoutId() = R.layout.item_play_list

    override fun initViews() {
        super.initViews()
        // a changed row keeps its holder (and its player) rather than fading to a new one
        (rv_content.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false
        link.observe(viewLifecycleOwner) { url ->
            player?.apply {
                setUp(url, true, null, VideoPlayHeaderProvider(), adapter.data[currentVideoPosition].name.orEmpty())
                startPlayLogic()
            }
        }
    }

    override fun request(): Job {
        val page = currentPage
        return HttpApi.requestList("movie/search", VideoDetailBean::class.java, HashMap(params).apply { put("page", page.toString()) }, { list ->
            if (view == null) return@requestList
            didRequestComplete(list)
            if (page == firstPage) {
                mPosition = adapter.data.indexOfFirst { it.id == arguments?.getString(KEY_ID) }.coerceAtLeast(0)
                onInitComplete()
            }
        }, { if (view != null) didRequestError() })
    }

    override fun bindItem(helper: BaseViewHolder, item: VideoDetailBean) {
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.itv_love, item.love_count ?: "0")
            .setText(R.id.itv_collect, item.favorite ?: "0")
            .setText(R.id.tv_spinner_short, if (helper.adapterPosition == currentVideoPosition) linkName.value else null)
            .setGone(R.id.tv_buy, item.play_error_type != "need_buy")
            .setGone(R.id.iv_userFollow, item.hasFollow)
        val love = helper.getView<ImageTextView>(R.id.itv_love).apply { isSelected = item.has_love == "y" }
        val collect = helper.getView<ImageTextView>(R.id.itv_collect).apply { isSelected = item.has_favorite == "y" }
        CommonUtils.setOnSingleClick(love) { actionItem = item; bindItem7(love, item, love) }
        CommonUtils.setOnSingleClick(collect) { actionItem = item; HomeDataHelper.doFavorite(item.id, { bindItem61(collect, it) }, {}) }
        helper.getView<ImageTextView>(R.id.itv_addto).setOnClickListener { bindItem12(item, it as ImageTextView) }
        helper.getView<ImageTextView>(R.id.itv_line).setOnClickListener { bindItem14(item, it as ImageTextView, helper.getView(R.id.tv_spinner_short)) }
        helper.getView<ImageView>(R.id.iv_userFollow).setOnClickListener {
            HttpApi.request("user/doFollow", Any::class.java, mapOf("id" to item.video_user?.id), { bindItem22(helper, item) })
        }
        helper.getView<ImageView>(R.id.iv_full).setOnClickListener { bindItem94(helper.getView(R.id.player_play_list), it as ImageView) }
        helper.getView<android.view.View>(R.id.tv_buy).setOnClickListener {
            MovieDetailsActivity.checkMoneyForBuyVideo(item) { enough -> doBuyVideo1(item, enough) }
        }
    }

    /** Plays the video at [position]: its detail gives its lines and whether it plays in full. */
    fun playVideo(position: Int) {
        val item = adapter.data.getOrNull(position) ?: return
        currentVideoPosition = position
        rv_content.scrollToPosition(position)
        doBuyVideo11(item)
    }

    /** Loads [item]'s detail again (after it was bought, or to play it) and plays it on the saved line. */
    fun doBuyVideo11(item: VideoDetailBean) {
        HttpApi.request("movie/detail", VideoDetailBean::class.java, mapOf("id" to item.id), { doBuyVideo111(true, it) })
    }

    /** Offers the video's [lines]; the one picked is saved and plays. */
    fun initSpinner(lines: List<VideoDetailBean.PlayLinksBean>, current: String) {
        AlertDialog.Builder(requireContext()).setTitle(current.ifEmpty { getString(R.string.play_list_line) })
            .setItems(lines.map { it.name }.toTypedArray()) { _, which ->
                requireContext().getSharedPreferences("default_storage", android.app.Activity.MODE_PRIVATE).edit()
                    .putString("default_line", lines[which].id).apply()
                doBuyVideo111(true, adapter.data[currentVideoPosition])
            }.show()
    }

    fun doZan(id: String, success: () -> Unit, fail: () -> Unit) {
        HomeDataHelper.doLove(id, "movie", "play_list", { success() }, { fail() }, null)
    }

    /** The tapped video's like count after a like ([liked]) or an unlike. */
    fun updateLoveNum(liked: Boolean) = updateCount(liked) { item, change ->
        item.love_count = ((item.love_count?.toIntOrNull() ?: 0) + change).toString()
    }

    /** The tapped video's favourite count after a favourite ([collected]) or its removal. */
    fun updageCollectNum(collected: Boolean) = updateCount(collected) { item, change ->
        item.has_favorite = if (collected) "y" else "n"
        item.favorite = ((item.favorite?.toIntOrNull() ?: 0) + change).toString()
    }

    private fun updateCount(added: Boolean, change: (VideoDetailBean, Int) -> Unit) {
        val item = actionItem ?: return
        change(item, if (added) 1 else -1)
        adapter.notifyItemChanged(adapter.data.indexOf(item))
    }

    companion object {
        private const val KEY_ID = "content_init_id"
        private const val KEY_PARAMS = "extra_map"

        fun newInstance(contentInitId: String?, extraMap: HashMap<String, String>?) = PlayListFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ID, contentInitId)
                putSerializable(KEY_PARAMS, extraMap)
            }
        }
    }
}
