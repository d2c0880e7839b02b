package com.solrifen.media.movecartoons.ui.index.video.feed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import b.p.a.h
import b.y.b.a
import c.a.i1
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    /** 当前播放项在列表中的位置。 */
    internal var playingPosition = 0

    /** 当前正在播放的播放器。 */
    internal var currentPlayer: DouyinPlayerView? = null

    private val networkWatcher = NetworkRecoveryWatcher()

    private var dramaUi: ShortDramaFeedUi? = null

    private var loveListOwnerKey: String? = null

    private var rechargeVideoId: String? = null

    private var restoreEpisodeId: String? = null

    private var playbackSpeed = 1f

    /** 热门模块之后翻页使用的查询参数；为 null 时使用 params。 */
    internal var hotQuery: HashMap<String, String>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (adapter.data.getOrNull(playingPosition)?.let { placeholderOf(it) } ?: pendingStartItem)
            ?.let { outState.putSerializable("restore_item", it) }
        outState.putString("recharge_video_id", rechargeVideoId)
        if (episodeMode) {
            // A null current episode falls back to the one being restored, so a second save before
            // the episodes load keeps the target.
            outState.putString("restore_episode", currentEpisodeId() ?: restoreEpisodeId)
            outState.putFloat("playback_speed", playbackSpeed)
        }
    }

    override fun bindConvert(helper: BaseViewHolder, item: VideoItemBean, payloads: List<Any>) {
        if (payloads.contains("clean_mode")) applyCleanMode(helper)
        if (payloads.contains("cover")) {
            val player = helper.getView<DouyinPlayerView>(R.id.video_player)
            player.loadCoverImageFitCenter(item.img_x.orEmpty())
        }
        when {
            "detail" in payloads || "cover" in payloads -> bindOverlay(helper, item)
            "interaction" in payloads -> bindInteraction(helper, item)
        }
    }

    /** 从其它页面跳转过来时指定的首片。 */
    private var pendingStartItem: VideoItemBean? = null
    /** 首片所在的 server page。 */
    private var startPage: Int = 1

    override fun refresh() {
        // An explicit pending start item keeps its own page. Otherwise the start page comes from
        // the start item, or is 1 when there is none.
        if (pendingStartItem == null) startPage = startItem?.realPage ?: 1
        super.refresh()
    }

    override fun request(): i1? {
        // Episode mode is checked before the short-list endpoint, since both can apply to short
        // dramas.
        if (episodeMode) return requestEpisodes()
        if (api == "movie/shortList") return requestShortList()
        // Remembers which account this love list was loaded for.
        if (api == "movie/love") loveListOwnerKey = currentAccountKey()
        loadJob?.let { h.u(it, null, 1, null) }
        return when {
            // 第 1 页前置热门模块，翻页只接续真实列表
            hotModule && (currentPage == 1 || hotQuery == null) -> requestHotModule()
            else -> requestVideoArray(hotQuery ?: params)
        }
    }

    /**
     * 切换指定项到指定线路。
     * 选择写入默认线路供后续播放沿用；仅当该项正在播放时才立即以新线路重播。
     */
    fun switchToLine(position: Int, line: Int) {
        // Returns with no change when the item has no details, has no links, or the line index is
        // out of range.
        val item = adapter.data.getOrNull(position) as? VideoDetailBean ?: return
        val lines = item.play_links ?: return
        val link = lines.getOrNull(line) ?: return
        val lineId = link.id ?: ""
        val context = a.a
            ?: throw UninitializedPropertyAccessException("lateinit property context has not been initialized")
        context.getSharedPreferences("default_storage", Context.MODE_PRIVATE).edit()
            .putString("default_line", lineId)
            .apply()
        // The line choice is saved even for cards that are not playing. Only the playing card
        // replays now, and it keeps its progress first.
        if (position != playingPosition) return
        rememberPosition()
        play(item, line)
    }

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        val player = helper.getView<DouyinPlayerView>(R.id.video_player)
        player.managerKey = playerKey
        // Playback counts as foreground only while resumed, not hidden and still attached to a
        // parent view.
        player.foregroundCheck = {
            val fragment = this@DouyinFeedFragment
            fragment.isResumed && !fragment.isHidden && fragment.view?.parent != null
        }
        player.setHideTopLayoutWhenSmall(true)
        player.loadCoverImageFitCenter(item.img_x.orEmpty())
        // 集中拦截每次播放态切换，命中则保存播放进度
        player.onToggleClickListener = {
            if (helper.bindingAdapterPosition == playingPosition) rememberPosition()
        }
        // A recycled holder may still show the previous item's progress and error state.
        resetProgress(helper)
        helper.setGone(R.id.tv_play_error, true)
        h.B(helper.getView<View>(R.id.tv_play_error), 0L, { _: View ->
            helper.setGone(R.id.tv_play_error, true)
            detailAt(helper)?.let { video ->
                if (helper.bindingAdapterPosition == playingPosition) play(video, 0)
            }
        }, 1)
        helper.getView<SeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (helper.bindingAdapterPosition != playingPosition) return
                currentPlayer?.seekTo(seekBar.progress.toLong())
            }
        })
        h.B(helper.getView<View>(R.id.ll_love), 0L, { _: View -> detailAt(helper)?.let { toggleLove(it) } }, 1)
        h.B(helper.getView<View>(R.id.ll_favorite), 0L, { _: View -> detailAt(helper)?.let { toggleFavorite(it) } }, 1)
        h.B(helper.getView<View>(R.id.ll_comment), 0L, { _: View ->
            adapter.data.getOrNull(helper.bindingAdapterPosition)?.let(::showComments)
        }, 1)
        h.B(helper.getView<View>(R.id.ll_share), 0L, { _: View ->
            adapter.data.getOrNull(helper.bindingAdapterPosition)?.let(::showShare)
        }, 1)
        h.B(helper.getView<View>(R.id.ll_switch_line), 0L, { _: View -> showLinePicker(helper.bindingAdapterPosition) }, 1)
        h.B(helper.getView<View>(R.id.iv_clean_mode), 0L, { _: View -> toggleCleanMode() }, 1)
        h.B(helper.getView<View>(R.id.tv_vip), 0L, { _: View ->
            // 短剧走解锁弹窗；其它内容弹付费弹窗
            detailAt(helper)?.let { video ->
                if (shortDrama) openPaywall(helper.bindingAdapterPosition, video) else showPriceDialog(video, false)
            }
        }, 1)
        dramaUi?.setUpItem(helper) { openAllEpisodes(it) }
        // 短剧：解除复用卡片上残留的试看拦截
        if (shortDrama) unbindPaywall(helper.itemView)
        applyCleanMode(helper)
        bindOverlay(helper, item)
    }

    override fun getItemLayoutId() = R.layout.item_douyin_feed

    override val loadMoreEnable = false

    /** 本页播放器在 DouyinVideoManager 中使用的键。 */
    private val playerKey: String = ""

    override fun onStart() {
        super.onStart()
        networkWatcher.register(requireContext())
    }

    override fun onStop() {
        networkWatcher.unregister(requireContext())
        DouyinVideoManager.onPause(playerKey)

        // 页面不可见且宿主不要求保留播放器时，记下进度并释放播放器
        val keepsPlayer = feedHost?.keepsPlayerWhenStopped(this@DouyinFeedFragment) == true
        // With no host, isHidden decides visibility. Progress is saved before the release, because
        // the saved value is read from the live player.
        if ((feedHost?.isShowing(this@DouyinFeedFragment)?.not() ?: isHidden) && !keepsPlayer) {
            currentPlayer?.let {
                rememberPosition()
                DouyinVideoManager.releaseAllVideos(playerKey)
            }
        }
        super.onStop()
        // The report runs after super.onStop. It gets null when the list has no item at
        // playingPosition.
        history.report(adapter.data.getOrNull(playingPosition))
    }

    class Paywall(val position: Int,
                  var video: VideoDetailBean,
                  val linkId: String?) {
        var shown = false
        var deferred = false
        var checkPending = false
        var bought = false
        var reachedLimit = false
        var balanceRequested = false
        var scope = UnlockScope.EPISODE
        var container: ViewGroup? = null
        var positionMs = 0L
        var job: i1? = null
        /**
         * Read once, when the object is built, so reassigning video later does not change dramaId.
         */
        val dramaId = video.id.orEmpty()

    }

    /** 解锁范围。 */
    enum class UnlockScope { EPISODE, DRAMA, ALL }

    companion object {
        fun newEpisodes(dramaId: String, linkId: String?, startPosition: Long, refreshTopOffsetDp: Int): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("api", "movie/detail")
                    putSerializable("params", ShortDramaEpisodes.query(dramaId, linkId))
                    putLong("start_position", startPosition)
                    putInt("refresh_top", refreshTopOffsetDp)
                    putBoolean("short_drama", true)
                    putBoolean("episodes", true)
                }
            }
        }

        fun newHotInstance(refreshTopOffsetDp: Int, emptyTips: String? = null): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("api", "movie/search")
                    putSerializable("params", HashMap<String, String>())
                    putInt("page_size", 24)
                    putInt("refresh_top", refreshTopOffsetDp)
                    putString("empty_tips", emptyTips)
                    putBoolean("hot_module", true)
                }
            }
        }

        fun newInstance(api: String, params: HashMap<String, String>, pageSize: Int, refreshTopOffsetDp: Int, startItem: VideoItemBean? = null, emptyTips: String? = null, shortDrama: Boolean = false): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("api", api)
                    putSerializable("params", params)
                    putInt("page_size", pageSize)
                    putInt("refresh_top", refreshTopOffsetDp)
                    putSerializable("start_item", startItem)
                    putString("empty_tips", emptyTips)
                    putBoolean("short_drama", shortDrama)
                }
            }
        }

        /** 只保留恢复所需字段的轻量副本。 */
        fun placeholderOf(item: VideoItemBean): VideoItemBean = VideoItemBean().also {
            it.id = item.id
            it.name = item.name
            it.position = item.position
            it.canvas = item.canvas
            it.img_x = item.img_x
            it.img_y = item.img_y
            // Tags are copied into a new list, so later edits to the source list do not reach the
            // saved copy.
            it.tags = item.tags?.let { tags -> ArrayList(tags) }
            it.love_count = item.love_count
            it.realPage = item.realPage
        }

    }
}
