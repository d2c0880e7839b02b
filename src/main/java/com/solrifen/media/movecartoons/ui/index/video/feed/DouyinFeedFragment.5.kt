package com.solrifen.media.movecartoons.ui.index.video.feed

import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.u.o
import b.p.a.h
import c.a.i1
import c.a.n1
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.ShortDramaListBean
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodeSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import java.util.UUID

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    var currentPlayer: DouyinPlayerView? = null
    private var detailJob: i1? = null
    private var entitlementCheckPending = false
    private var entitlementJob: i1? = null
    private var interactionRefreshId: String? = null
    var loveListDirty = false
    private var loveListOwnerKey: String? = null
    var paywall: Paywall? = null
    var playbackEnded = false
    var replayPending = false
    private var reshowPriceDialog = false
    private var restoreEpisodeId: String? = null
    private var resumePositionMs: Long = 0L
    /** 短剧列表固定随机种子：翻页时沿用同一个 seed，新页才不会与已加载重复。 */
    private var shortListSeed: String? = null
    /** 剧集合集：整部剧 = 分页里的一条 detail + multi_links 集数。 */
    private var episodes = listOf<VideoDetailBean.MultiLinks>()
    /** 需要续播到 start_position 的集 index，选中该集时才生效。 */
    private var seekPendingPosition = RecyclerView.NO_POSITION
    val previewLimitCheck = Runnable { checkPreviewLimit() }
    private var startPage = 0
    private val injectedIds = HashSet<String>()
    val startTracker = ContentStartTracker()
    private var hasMore = true
    var playingPosition = RecyclerView.NO_POSITION

    /** 整部短剧：一次请求详情，按 multi_links 拆成分集。 */
    private fun requestEpisodes(): i1 {
        val body = HashMap(getParams())
        // Asks the server for this episode; the id is cleared only after a successful expansion,
        // so it is used once.
        restoreEpisodeId?.let { body["link_id"] = it }
        return o.d(o.a_4, getApi(), VideoDetailBean::class.java, body, { bean ->
            if (view != null) {
                if (bean == null) {
                    onEpisodesFailed(body, null)
                } else {
                    showEpisodes(bean)
                }
            }
        }, { e ->
            if (view != null) {
                onEpisodesFailed(body, e)
            }
        })
    }

    /** 首页抖音热门模块：movie/home?code=douyin_hot，item 包在 item_content.home_items 里。 */
    private fun requestHotModule(): i1 {
        val job = h.d()
        var request: i1? = null
        // 整体任务结束时一并取消内部请求
        (job as n1).q(false, true) { request?.let { h.u(it, null) } }
        request = o.d(o.a_4, "movie/home", HomeTabBean::class.java, hashMapOf(
            "position" to "douyin",
            "code" to "douyin_hot",
            "page" to "1",
        ), { bean ->
            if (job.a() && view != null) {
                didRequestComplete(bean?.item_content?.home_items ?: emptyList())
            }
            // The outer job is completed on both success and error, so it always ends once the
            // request returns.
            job.complete()
        }, {
            if (view != null && job.a()) {
                didRequestError()
            }
            job.complete()
        })
        return job
    }

    /** 短剧固定列表：一次带齐 page/page_size/seed，翻页自增——随机只发生在第 1 页。 */
    private fun requestShortList(): i1 {
        loadJob?.let { h.u(it, null) }
        // Server page is offset by startPage, e.g. startPage 3 gives page 3 on the first load and
        // 4 on the next.
        val currentPage = startPage + getCurrentPage() - 1
        val isRefresh = getCurrentPage() == 1
        // Page 1 always draws a fresh seed and stores it; later pages reuse the stored seed, so
        // the server keeps one ordering and new pages don't repeat loaded items.
        val seed = shortListSeed?.takeIf { !isRefresh }
            ?: UUID.randomUUID().toString().also { shortListSeed = it }
        return o.d(o.a_4, getApi(), ShortDramaListBean::class.java, HashMap(getParams()).apply {
            this["page"] = currentPage.toString()
            this["page_size"] = getPageSize()
            this["seed"] = seed
        }, { bean ->
            if (view == null) {
                return@d
            }
            val onServer = bean?.items.orEmpty()
            onServer.forEach { it.realPage = currentPage }
            hasMore = bean?.has_more == true
            // 翻页时去掉已加载过的条目
            val loaded = getAdapter().data.map { it.id }.toHashSet()
            // A refresh replaces the list, so server items go through unfiltered; later pages drop
            // ids already in the adapter.
            didRequestComplete(if (isRefresh) onServer else onServer.filterNot { loaded.contains(it.id) })
        }, {
            if (view == null) {
                return@d
            }
            didRequestError()
        }, showLoading = isRefresh)
    }

    /** 短剧固定列表见 [requestShortList]；其余来源走这里按页请求。 */
    fun requestVideoArray(query: Map<String, String>): i1 {
        val currentPage = startPage + getCurrentPage() - 1
        val isRefresh = getCurrentPage() == 1
        return o.e(o.a_4, getApi(), VideoItemBean::class.java, HashMap(query).apply {
            this["page"] = currentPage.toString()
        }, { inner ->
            if (view == null) {
                return@e
            }
            inner?.forEach { it.realPage = currentPage }
            // For movie/love any non-empty page means more may follow; other sources need a full
            // page, e.g. page size 20 with 19 items ends paging.
            hasMore = if (getApi() == "movie/love") inner?.isNotEmpty() == true else (inner?.size ?: 0) >= getPageSize().toInt()
            var data = if (getApi() == "movie/history") {
                // History is limited to entries whose position is "douyin".
                inner?.filter { it.position == "douyin" }
            } else {
                inner
            }
            if (getApi() == "movie/search") {
                // On refresh nothing is excluded; later pages exclude both adapter ids and
                // injected ids.
                val baseline = when {
                    isRefresh -> emptySet()
                    else -> HashSet<String>().apply {
                        getAdapter().data.forEach { it.id?.let(::add) }
                        addAll(injectedIds)
                    }
                }
                data = data?.distinctBy { it.id }?.filter {
                    // Items without an id are always kept, since they can't be matched against the
                    // baseline.
                    it.id.let { id -> id == null || !baseline.contains(id) }
                }
            } else if (!isRefresh) {
                data = data?.filterNot { injectedIds.contains(it.id) }
            }
            // The page had items but all were duplicates, so paging stops instead of requesting
            // further pages of repeats.
            if (!isRefresh && !inner.isNullOrEmpty() && data.isNullOrEmpty()) {
                hasMore = false
            }
            didRequestComplete(data)
        }, {
            if (view == null) {
                return@e
            }
            didRequestError()
        }, showLoading = isRefresh)
    }

    private fun reschedulePreviewCheck() {
        if (shortDrama && view != null) {
            rv_content.post(previewLimitCheck)
        }
    }

    /** 把未解锁的详情换回占位条目，skip 返回 true 的位置保持不动。 */
    private fun resetLockedDetails(skip: (Int, VideoItemBean) -> Boolean) {
        getAdapter().data.forEachIndexed { index, item ->
            if (skip(index, item)) return@forEachIndexed
            // Placeholders and fully unlocked details stay as they are.
            if (item !is VideoDetailBean || item.fullAccess) return@forEachIndexed
            getAdapter().data[index] = placeholderOf(item)
            getAdapter().notifyItemChanged(index, "detail")
        }
    }

    private fun resetProgress(helper: BaseViewHolder) {
        helper.getView<SeekBar>(R.id.sb_progress).progress = 0
        helper.setText(R.id.tv_current, "00:00")
        helper.setText(R.id.tv_total, "00:00")
    }

    /** 回到前台后补弹因切走而错过的付费弹窗。 */
    private fun reshowPriceDialogIfNeeded() {
        // Shown only while resumed, visible and with no entitlement check running; the flag is
        // cleared before the detail lookup, so one request offers the dialog at most once.
        if (!reshowPriceDialog || !isResumed || isHidden || entitlementJob != null) return
        reshowPriceDialog = false
        val video = currentDetail() ?: return
        if (!video.fullAccess && playbackEnded) {
            showPriceDialog(video, previewEnd = true)
        }
    }

    private fun resumePaywall() {
        val wall = paywall ?: return
        if (wall.checkPending) {
            wall.checkPending = false
            recheckPaywall(wall)
        }
        if (wall.container != null) {
            refreshOverlayBalance(wall)
        }
    }

    /** 回到前台/重新可见时恢复当前条目的列表与播放状态。 */
    private fun resumePlayback() {
        // A different account or a dirty love list needs a full reload, which replaces playback
        // state, so it returns before anything else.
        if (getApi() == "movie/love" && loveListOwnerKey != currentAccountKey()) {
            refreshLoveList()
            return
        }
        if (loveListDirty) {
            refreshLoveList()
            return
        }
        interactionRefreshId?.let {
            interactionRefreshId = null
            if (getApi() == "movie/love") {
                refreshLoveList()
                return
            }
            refreshInteraction(it)
        }
        // NO_POSITION or an index past the list yields null and nothing resumes.
        val item = getAdapter().data.getOrNull(playingPosition) ?: return
        if (item !is VideoDetailBean) {
            if (detailJob?.a() != true) {
                loadDetail()
            } else {
                // 详情仍在加载中，只重新开始计时
                startTracker.begin(playingPosition, item.id)
            }
            return
        }
        if (shortDrama && paywall != null) { resumePaywall() ; return }
        val player = currentPlayer
        when {
            player == null -> play(item)
            replayPending -> play(item)
            playbackEnded -> Unit
            player.currentState == 5 -> player.pauseToResume()
            player.currentState == 0 ||
                player.currentState == 7 -> play(item)
        }
        // The entitlement check runs once per pending flag and only for items without full access.
        if (entitlementCheckPending) {
            entitlementCheckPending = false
            if (!item.fullAccess) refreshEntitlement(item.id)
        }
        reshowPriceDialogIfNeeded()
    }

    private fun selectPage(position: Int) {
        if (getAdapter().data.getOrNull(position) == null) return
        // Load-more is checked even when the page didn't change, before the early return.
        maybeLoadMore(position)
        if (position == playingPosition) return
        stopCurrent()
        playingPosition = position
        // A new item starts from zero unless it is the episode waiting for the saved start
        // position.
        resumePositionMs = 0L
        // 续播位置只在目标集被选中时生效
        if (position == seekPendingPosition) {
            seekPendingPosition = RecyclerView.NO_POSITION
            resumePositionMs = startPositionMs
        }
        playCurrent()
        host_2?.onFeedItemChanged(this)
        // 选集浮层跟随当前集
        if (episodeMode) episodeSheet()?.showCurrent(currentEpisodeId())
    }

    /** 计数加减，结果不小于 0；无法解析时原样返回。 */
    fun shiftCount(count: String?, delta: Int): String? =
        count?.toIntOrNull()?.let { (it + delta).coerceAtLeast(0).toString() } ?: count

    private fun showComments(item: VideoItemBean) {
        val id = item.id ?: return
        DouyinCommentDialog.newInstance(id, (item as? VideoDetailBean)?.comment)
            .show(childFragmentManager, "douyin_comment")
    }

    private fun showEpisodeSheet() {
        if (episodeSheet() != null) return
        // 没有分集时按单集展示
        val list = if (episodes.isEmpty()) {
            // With no episode list the drama is shown as one episode named "1".
            arrayListOf(VideoDetailBean.MultiLinks().apply { name = "1" })
        } else {
            ArrayList(episodes)
        }
        ShortDramaEpisodeSheet.newInstance(list, currentEpisodeId())
            .show(childFragmentManager, "short_drama_episodes")
    }

    /** 把整部剧展开成分集列表：选中集放完整详情，其余放占位。 */
    private fun showEpisodes(detail: VideoDetailBean) {
        val list = ShortDramaEpisodes.of(detail) ?: emptyList()
        val selected = if (list.isEmpty()) 0 else ShortDramaEpisodes.selectedIndex(list)
        val items = ArrayList<VideoItemBean>()
        if (list.isEmpty()) {
            items.add(detail)
        } else {
            for (index in list.indices) {
                // E.g. 5 episodes with index 2 selected gives placeholder, placeholder, detail,
                // placeholder, placeholder.
                items.add(if (index == selected) detail else placeholderOf(detail))
            }
        }
        episodes = list
        restoreEpisodeId = null
        // The start position is consumed once: the argument is zeroed so a later reload doesn't
        // seek again.
        if (startPositionMs > 0L) {
            seekPendingPosition = selected
            arguments?.putLong("start_position", 0L)
        }
        // The whole drama comes from one request, so there is nothing to page.
        hasMore = false
        stopCurrent()
        super.didRequestComplete(items)
        // The list opens on the selected episode rather than the first.
        rv_content.scrollToPosition(selected)
    }
}
