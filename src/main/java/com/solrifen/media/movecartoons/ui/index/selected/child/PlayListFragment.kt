/*
 * Pages of search results come through the base list's request and completion hooks, and the first
 * page also sets mPosition. Playing runs playVideo, then reloadVideo for the detail, then
 * playOnSavedLine. That last step swaps the fresh detail into the row and sets link and linkName,
 * and the link observer starts the player found in the current row's holder. currentVideoPosition
 * ties these steps together. actionItem tells the count updates which row to change. The saved
 * line id in the "default_storage" preferences is shared by the line picker and every later play.
 */
package com.solrifen.media.movecartoons.ui.index.selected.child

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.net.HttpApi
import app.support.library.AppContext
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.event.EventLine
import com.solrifen.media.movecartoons.bean.response.DownloadVideoInfo
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.index.video.feed.VideoPlayHeaderProvider
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import com.solrifen.media.movecartoons.ui.wallet.RechargeActivity
import com.solrifen.media.movecartoons.view.text.ImageTextView
import com.solrifen.media.movecartoons.view.video.HomePlayerView
import com.solrifen.media.movecartoons.view.video.ListPlayerView
import kotlinx.coroutines.Job
import lib.app.base.common.data.DownloadManager
import org.greenrobot.eventbus.EventBus
import shared.media.core.base.util.ToastUtils

/**
 * The play list: the videos of a list ("movie/search" with the list's parameters) one under the
 * other. The one it was opened at ([mPosition]) plays first, on the saved line; a video the user
 * may only preview plays its preview and offers to buy it. Each row likes, favourites, downloads,
 * follows, picks the line and goes fullscreen.
 */
class PlayListFragment : BaseListFragment<VideoDetailBean>() {
    /**
     * Index into adapter.data of the playing row. The player lookup, the line label in bindItem
     * and the row that playOnSavedLine replaces all use it, so playVideo sets it before the detail
     * is requested.
     */
    var currentVideoPosition = 0
    var mPosition = 0
    /**
     * Setting link starts playback through the observer in initViews. linkName is shown only on
     * the current row's line label and is sent with the line event.
     */
    val link = MutableLiveData<String>()
    val linkName = MutableLiveData<String>()
    /** The row whose like or favourite was tapped last. */
    private var actionItem: VideoDetailBean? = null
    /**
     * Read once. Missing arguments or a map of another type give an empty map, so the search then
     * carries only the page.
     */
    private val params by lazy { @Suppress("UNCHECKED_CAST") (arguments?.getSerializable(KEY_PARAMS) as? HashMap<String, String>).orEmpty() }
    /**
     * Null while the current row has no laid-out holder (for example when it is scrolled off
     * screen), and then a new link is not played.
     */
    private val player get() = rv_content.findViewHolderForAdapterPosition(currentVideoPosition)?.itemView?.findViewById<ListPlayerView>(R.id.player_play_list)

    override fun getItemLayoutId() = R.layout.item_play_list

    override fun initViews() {
        super.initViews()
        // a changed row keeps its holder (and its player) rather than fading to a new one
        (rv_content.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false
        // Runs on each set of link, even to the same url, while the view's lifecycle is active.
        link.observe(viewLifecycleOwner) { url ->
            player?.apply {
                // The title comes from the current row, which playOnSavedLine has already replaced
                // with the fresh detail before it sets link.
                setUp(url, true, null, VideoPlayHeaderProvider(), adapter.data[currentVideoPosition].name.orEmpty())
                startPlayLogic()
            }
        }
    }

    override fun request(): Job {
        val page = currentPage
        // A copy of params gets the page, so the map read from the arguments is never changed.
        // page is captured here so the first-page check below uses the page that was asked for.
        return HttpApi.requestList("movie/search", VideoDetailBean::class.java, HashMap(params).apply { put("page", page.toString()) }, { list ->
            if (view == null) return@requestList
            // The base list replaces the list on the first page and appends later pages.
            didRequestComplete(list)
            if (page == firstPage) {
                // This is the row whose id equals the id the fragment was opened with. With ids a,
                // b, c and "b" that is 1; an id not in the first page gives -1, which is raised to
                // 0.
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
        // Selection mirrors has_love and has_favorite ("y" means set), and the click handlers
        // below flip it.
        val love = helper.getView<ImageTextView>(R.id.itv_love).apply { isSelected = item.has_love == "y" }
        val collect = helper.getView<ImageTextView>(R.id.itv_collect).apply { isSelected = item.has_favorite == "y" }
        // actionItem is set first so that the count update after the request knows which row to
        // change.
        CommonUtils.setOnSingleClick(love) { actionItem = item; toggleLove(love, item, love) }
        // Unlike the like, the favourite icon changes only after the request succeeds, and a
        // failure leaves it as it was.
        CommonUtils.setOnSingleClick(collect) { actionItem = item; HomeDataHelper.doFavorite(item.id, { onFavoriteToggled(collect, it) }, {}) }
        helper.getView<ImageTextView>(R.id.itv_addto).setOnClickListener { cacheVideo(item, it as ImageTextView) }
        helper.getView<ImageTextView>(R.id.itv_line).setOnClickListener { pickLine(item, it as ImageTextView, helper.getView(R.id.tv_spinner_short)) }
        helper.getView<ImageView>(R.id.iv_userFollow).setOnClickListener {
            // Only success is handled, and onFollowToggled then flips the row's follow state.
            HttpApi.request("user/doFollow", Any::class.java, mapOf("id" to item.video_user?.id), { onFollowToggled(helper, item) })
        }
        helper.getView<ImageView>(R.id.iv_full).setOnClickListener { enterFullscreen(helper.getView(R.id.player_play_list), it as ImageView) }
        helper.getView<android.view.View>(R.id.tv_buy).setOnClickListener {
            // The balance check decides: enough coins buys the video, too few sends the user to
            // recharge.
            MovieDetailsActivity.checkMoneyForBuyVideo(item) { enough -> buyVideo(item, enough) }
        }
    }

    /** Plays the video at [position]: its detail gives its lines and whether it plays in full. */
    fun playVideo(position: Int) {
        // A position outside the list does nothing and leaves the current row unchanged.
        val item = adapter.data.getOrNull(position) ?: return
        currentVideoPosition = position
        rv_content.scrollToPosition(position)
        reloadVideo(item)
    }

    /** Loads [item]'s detail again (after it was bought, or to play it) and plays it on the saved line. */
    fun reloadVideo(item: VideoDetailBean) {
        // Only success continues. After a purchase the fresh detail carries the new
        // play_error_type, so the full link plays.
        HttpApi.request("movie/detail", VideoDetailBean::class.java, mapOf("id" to item.id), { playOnSavedLine(true, it) })
    }

    /** Offers the video's [lines]; the one picked is saved and plays. */
    fun initSpinner(lines: List<VideoDetailBean.PlayLinksBean>, current: String) {
        // The title is the line now shown, or the default label when none is shown yet.
        AlertDialog.Builder(requireContext()).setTitle(current.ifEmpty { getString(R.string.play_list_line) })
            .setItems(lines.map { it.name }.toTypedArray()) { _, which ->
                requireContext().getSharedPreferences("default_storage", android.app.Activity.MODE_PRIVATE).edit()
                    .putString("default_line", lines[which].id).apply()
                // The stored id takes effect at once on the current row's data, without asking for
                // the detail again.
                playOnSavedLine(true, adapter.data[currentVideoPosition])
            }.show()
    }

    fun doZan(id: String, success: () -> Unit, fail: () -> Unit) {
        // No link id is sent and the answer is not read; only success or failure matters.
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

    /**
     * Works on actionItem, not on any row passed in. With love_count "12" a like gives "13", and a
     * missing or non-numeric count counts from 0. Then only that row rebinds.
     */
    private fun updateCount(added: Boolean, change: (VideoDetailBean, Int) -> Unit) {
        val item = actionItem ?: return
        change(item, if (added) 1 else -1)
        adapter.notifyItemChanged(adapter.data.indexOf(item))
    }

    //喜爱
    fun toggleLove(itvLove:ImageTextView,item:VideoDetailBean, view: ImageTextView) {
        // The UI and has_love flip before the request; the love count only changes when doZan
        // succeeds, and failure undoes the flip.
        itvLove.isSelected = !itvLove.isSelected
        item.has_love = if (itvLove.isSelected) "y" else "n"
        doZan(item.id, {
            updateLoveNum(itvLove.isSelected)
        }, {
            itvLove.isSelected = !itvLove.isSelected
            item.has_love = if (itvLove.isSelected) "y" else "n"
        })
    }

    //收藏
    fun onFavoriteToggled(itvCollect:ImageTextView, result: Any?) {
        // The icon flips from its own state rather than from the answer, and then the count
        // follows the new state.
        itvCollect.isSelected = !itvCollect.isSelected
        updageCollectNum(itvCollect.isSelected)
    }

    /**
     * 绑定子项数据 缓存视频
     */
    fun cacheVideo(item:VideoDetailBean,itvAddto: ImageTextView) {
        val map= hashMapOf<String,String>()
        map["id"] = item.id
        // Only a non-null answer is stored: it takes the video's id and goes to the download
        // manager. Errors are dropped without a message.
        HttpApi.request("movie/doDownload", DownloadVideoInfo::class.java, map, {
            it?.apply {
                this.id=item.id
                DownloadManager.instance.insert(this)
                ToastUtils.showSuccess("缓存成功，请至离线缓存查看进度")
            }
        }, {})
    }

    /**
     * 绑定子项数据 线路选择
     */
    fun pickLine(item:VideoDetailBean,itvLine: ImageTextView, tvSpinnerShort: ImageTextView) {
        // No lines, or an empty list, opens nothing. The label now shown on the row becomes the
        // picker's title.
        item.play_links?.apply {
            if (isNotEmpty()){
                initSpinner(this,tvSpinnerShort.text.toString())
            }
        }
    }

    //关注
    fun onFollowToggled(holder: BaseViewHolder,item:VideoDetailBean) {
        // The state is read from the adapter's item at the holder's current position, before it is
        // flipped.
        val isFollow=adapter.getItem(holder.adapterPosition).hasFollow
        //切换关注状态
        holder.setGone(R.id.iv_userFollow,!isFollow)
        // If the user did not follow before, the button hides and is_follow becomes "y". If they
        // did, the button shows again and is_follow becomes "n".
        item.is_follow=if(!isFollow) "y" else "n"
    }

    //全屏
    fun enterFullscreen(listPlayerView:ListPlayerView, ivFull:ImageView) {
        // Opens the row's own player in a fullscreen window.
        val player = listPlayerView.startWindowFullscreen(listPlayerView.context, false, true)
                as HomePlayerView
    }

    fun buyVideo(item: VideoDetailBean, isEnough: Boolean) {
        if (isEnough) {
            // After the purchase the detail is fetched again so that the row plays in full.
            HomeDataHelper.doBuyMovie(item.id, {
                reloadVideo(item)
            })
        }else{
            ToastUtils.showToast("余额不足请充值")
            RechargeActivity.start(requireContext())
        }
    }

    /**
     * The fresh detail replaces the current row's data first, so every read below and the link
     * observer see it.
     */
    fun playOnSavedLine(success: Boolean?, bean: VideoDetailBean?) {
        bean?.apply {
            adapter.data[currentVideoPosition] = this
            //重新刷新链接
            if (adapter.data[currentVideoPosition].play_links == null) {
                // With no lines, nothing is set, rebound or posted, and the player keeps what it
                // had.
                return@apply
            }

            //取线路ID
            val preferences = AppContext.context.getSharedPreferences("default_storage", Activity.MODE_PRIVATE)
            // Empty until a line has been picked in initSpinner, and empty means the first line.
            val saveLine = preferences.getString("default_line", "")!!



            // Any error type other than "none" plays preview_m3u8_url; only "none" plays the full
            // m3u8_url.
            if (adapter.data[currentVideoPosition].play_error_type != "none") {
                if ("" == saveLine) {
                    link.value = adapter.data[currentVideoPosition].play_links[0].preview_m3u8_url
                    linkName.value = adapter.data[currentVideoPosition].play_links[0].name
                } else {
                    //刷新播放连接
                    adapter.data[currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                        if (playLinksBean.id == saveLine) {
                            // When several lines share the saved id, the last one wins. When none
                            // does, link and linkName keep their values.
                            link.value = adapter.data[currentVideoPosition].play_links[index].preview_m3u8_url
                            linkName.value = adapter.data[currentVideoPosition].play_links[index].name
                        }
                    }
                }
            } else {
                if ("" == saveLine) {
                    link.value = adapter.data[currentVideoPosition].play_links[0].m3u8_url
                    linkName.value = adapter.data[currentVideoPosition].play_links[0].name
                } else {
                    //刷新播放连接
                    adapter.data[currentVideoPosition].play_links.forEachIndexed { index, playLinksBean ->
                        if (playLinksBean.id == saveLine) {
                            link.value = adapter.data[currentVideoPosition].play_links[index].m3u8_url
                            linkName.value = adapter.data[currentVideoPosition].play_links[index].name
                        }
                    }
                }
            }
            // Runs even when no matching line was found, so the event then carries the old link
            // values. Only this row rebinds, in its own holder, so its player stays in it.
            adapter.notifyItemChanged(currentVideoPosition)
            // Posted after the rebind, with the name and url now held.
            EventBus.getDefault().post(EventLine(linkName.value,link.value))
        }
    }

    companion object {
        private const val KEY_ID = "content_init_id"
        private const val KEY_PARAMS = "extra_map"

        /**
         * A null map still works, because params then reads as empty.
         */
        fun newInstance(contentInitId: String?, extraMap: HashMap<String, String>?) = PlayListFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ID, contentInitId)
                putSerializable(KEY_PARAMS, extraMap)
            }
        }
    }
}
