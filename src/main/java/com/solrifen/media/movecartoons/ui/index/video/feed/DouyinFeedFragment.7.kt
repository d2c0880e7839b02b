package com.solrifen.media.movecartoons.ui.index.video.feed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.w
import b.p.a.h
import c.a.i1
import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager.OnViewPagerListener
import com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import java.util.UUID
import kotlin.reflect.KMutableProperty1

/**
 * Vertically paged feed that keeps a single player, bound to the item at playingPosition.
 */
class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    var cleanMode = false
        private set
    var playbackSpeed = 1f
        private set
    private var detailJob: i1? = null

    internal var playingPosition = 0
    private var startPage = 0
    private val contentTaskTracker = w()
    private var lastContentTaskSample = 0L

    private var initialLoadDeferred = false

    internal var currentPlayer: DouyinPlayerView? = null
    private var dramaUi: ShortDramaFeedUi? = null
    private var entitlementJob: i1? = null
    internal var interactionJob: i1? = null
    internal var paywall: Paywall? = null
    private var pendingStartItem: VideoItemBean? = null
    internal var playbackEnded = false
    private var priceDialogDeferred = false
    private var rechargeVideoId: String? = null
    private var restoreEpisodeId: String? = null
    private var resumePositionMs = 0L
    private val injectedIds = HashSet<String>()
    /**
     * Random per fragment instance, so releasing players under this key leaves other feeds'
     * players alone.
     */
    private val playerKey = UUID.randomUUID().toString()
    /**
     * Keys are "flagName:videoId", so each flag on each video has at most one request in flight.
     */
    internal val pendingActions = HashSet<String>()

    /**
     * Flips the flag at once and sends the request; a readable response sets the final state, and
     * an error restores the state from before the tap.
     */
    private fun toggleInteraction(
        video: VideoDetailBean,
        flag: KMutableProperty1<VideoDetailBean, String>,
        count: KMutableProperty1<VideoDetailBean, String>,
        send: ((Any?) -> Unit, (Exception) -> Unit) -> Unit,
        onResolved: (Boolean) -> Unit = {}
    ) {
        val id = video.id ?: return
        val key = "${flag.name}:$id"
        // A repeat tap while the request is still pending is ignored.
        if (!pendingActions.add(key)) return

        // Captured before the flip so an error can restore it.
        val wasActive = flag.get(video) == "y"

        // Writes the given state to every loaded copy of the video, adjusting the counter only on a change
        fun switchTo(active: Boolean) {
            applyToAll(id) { item ->
                if ((flag.get(item) == "y") == active) return@applyToAll
                flag.set(item, if (active) "y" else "n")
                // A non-numeric count counts as 0, and a decrement never goes below 0: "0" stays
                // "0" on deactivate, and "abc" becomes "1" on activate.
                val current = count.get(item).toLongOrNull() ?: 0L
                count.set(item, (if (active) current + 1 else (current - 1).coerceAtLeast(0)).toString())
            }
        }

        switchTo(!wasActive)

        send(
            { response ->
                pendingActions.remove(key)
                if (view != null) {
                    // When statusOf yields null, the flipped state is left as it is.
                    statusOf(response)?.let { active ->
                        switchTo(active)
                        syncOtherFeeds(id, flag, count)
                        onResolved(active)
                    }
                }
            },
            {
                // The key stays held until the detail fetch returns, so no new toggle can start
                // before the rollback.
                fetchDetail(id, false) {
                    pendingActions.remove(key)
                    switchTo(wasActive)
                    onResolved(wasActive)
                }
            }
        )
    }

    private fun toggleLove(video: VideoDetailBean) {
        toggleInteraction(
            video,
            VideoDetailBean::like_status,
            VideoDetailBean::same_num,
            { onSuccess, onError -> interactionJob = requestLove(video, onSuccess, onError) }
        ) { liked ->
            if (!liked && getApi() == "movie/love") refreshLoveList()
        }
    }

    private fun togglePlay() {
        val item = getAdapter().getData().getOrNull(playingPosition) ?: return
        if (item !is VideoDetailBean) {
            // Items without detail cannot play yet; loadDetail is not repeated while
            // detailJob?.a() is true.
            if (detailJob?.a() != true) loadDetail()
            return
        }
        // Once the free limit is reached, a tap shows the paywall instead of playing.
        if (shortDrama && paywall?.reachedLimit == true) {
            showPaywall(item, true)
            return
        }
        currentPlayer?.also {
            when {
                it.isPlaying -> it.playToPause()
                it.currentState == GSYVideoView.CURRENT_STATE_PAUSE -> it.pauseToResume()
                // A stopped or failed player restarts at the saved position, or at 0 once playback
                // has ended.
                it.currentState == GSYVideoView.CURRENT_STATE_NORMAL
                        || it.currentState == GSYVideoView.CURRENT_STATE_ERROR ->
                    play(item, 0, if (playbackEnded) 0L else resumePositionMs)
            }
        } ?: play(item)
    }

    private fun unbindPaywall(container: View) {
        // Only the active paywall's own container clears the paywall state; any other container
        // just has its overlay hidden.
        if (container == paywall?.container) {
            clearPaywall()
        } else if (container is ViewGroup) {
            ShortDramaUnlockOverlay.hide(container)
        }
    }

    internal fun unlockPaywall(wall: Paywall, bean: VideoDetailBean) {
        val position = wall.position
        // The position is read from wall before clearing, and play() later uses wall.positionMs.
        clearPaywall()
        replaceDetail(position, bean)
        when (wall.scope) {
            // A drama unlock frees every loaded item with the same video id; a VIP unlock frees
            // only this position.
            Scope.DRAMA -> resetLockedDetails { index, item -> index == position || item.id == wall.video.id }
            Scope.VIP -> resetLockedDetails { index, _ -> index == position }
            else -> Unit
        }
        if (position == playingPosition) play(bean, 0, wall.positionMs)
    }

    /**
     * While hidden, the first load is skipped; initialLoadDeferred records this after
     * super.initViews().
     */
    override fun autoRefresh() = !isHidden

    fun changePlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        currentPlayer?.speed = speed
        reschedulePreviewCheck()
    }

    /**
     * Later pages are appended as they are. The first page replaces the list, so the old player
     * stops and the injected ids reset.
     */
    override fun didRequestComplete(t: List<VideoItemBean>?) {
        if (currentPage > 1) {
            super.didRequestComplete(t)
            return
        }
        stopCurrent()
        injectedIds.clear()
        // A mutable copy, because takeStartPosition works on the list before it reaches the
        // adapter.
        val list = ArrayList(t ?: emptyList())
        val startPosition = takeStartPosition(list)
        super.didRequestComplete(list)
        if (list.isNotEmpty()) rv_content.scrollToPosition(startPosition)
    }

    override fun didRequestError() {
        super.didRequestError()
        // Rolls the page back so the next load-more asks for the same page again.
        if (currentPage > 1) currentPage -= 1
    }

    override fun getEmptyDataView(): View {
        val emptyDataView = super.getEmptyDataView()
        emptyDataView.findViewById<TextView>(R.id.tv_empty_tips)
            .setTextColor(ContextCompat.getColor(rv_content.context, R.color.white70))
        return emptyDataView
    }

    override fun getEmptyTips(): String = arguments?.getString("empty_tips") ?: super.getEmptyTips()

    override fun getErrorView(): View {
        val errorView = super.getErrorView()
        errorView.findViewById<TextView>(R.id.txt_tips)
            .setTextColor(ContextCompat.getColor(rv_content.context, R.color.white70))
        return errorView
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return object : ViewPagerLayoutManager(requireContext(), RecyclerView.VERTICAL) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Catches layouts that settle on a different page without a selection callback.
                // The post keeps selectPage out of the layout pass.
                if (isHidden || rv_content.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
                val visible = findFirstCompletelyVisibleItemPosition()
                if (visible != RecyclerView.NO_POSITION && visible != playingPosition) {
                    rv_content.post { selectPage(visible) }
                }
            }
        }.apply {
            setOnViewPagerListener(object : OnViewPagerListener {
                override fun onInitComplete() = Unit
                override fun onPageRelease(isNext: Boolean, position: Int) = Unit
                override fun onPageSelected(position: Int, isBottom: Boolean) = selectPage(position)
            })
        }
    }

    override fun getRefreshEnable() = !episodeMode

    override fun initViews() {
        // The refresh spinner runs from 40dp above to 24dp below a line set at the status bar
        // height plus "refresh_top" dp.
        val refreshTop = ImmersionBar.getStatusBarHeight(this) + dp((arguments?.getInt("refresh_top") ?: 0).toDouble())
        mSwipeLayout.setProgressViewOffset(
            false,
            refreshTop - dp(40.0),
            refreshTop + dp(24.0)
        )
        video_list_container.setBackgroundColor(Color.BLACK)
        if (shortDrama) {
            dramaUi = ShortDramaFeedUi(
                rv_content,
                video_list_container as FrameLayout,
                ImmersionBar.getStatusBarHeight(this),
                { currentPlayer },
                { playbackSpeed },
                ::onHoldReleased,
                ::reschedulePreviewCheck
            )
        }
        super.initViews()
        initialLoadDeferred = !autoRefresh()
        childFragmentManager.setFragmentResultListener("share_dialog_closed", viewLifecycleOwner) { _, _ ->
            onPopupClosed()
        }
        childFragmentManager.setFragmentResultListener("recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
            onPopupClosed()
        }
        if (episodeMode) {
            childFragmentManager.setFragmentResultListener("short_drama_episode", viewLifecycleOwner) { _, bundle ->
                val id = bundle.getString("short_drama_episode_id")?.takeIf(String::isNotBlank) ?: return@setFragmentResultListener
                val positionMs = bundle.getLong("short_drama_position_ms")
                val current = getAdapter().getData().getOrNull(playingPosition) as? VideoDetailBean
                // If the same episode comes back, only the position is restored. Otherwise the
                // list is reloaded with restoreEpisodeId set as the target.
                if (current != null && current.id == id) {
                    resumePositionMs = positionMs
                    play(current, 0, positionMs)
                } else {
                    restoreEpisodeId = id
                    getAdapter().setList(emptyList())
                    rv_content.scrollToPosition(0)
                    stopCurrent()
                    refresh()
                }
            }
            childFragmentManager.setFragmentResultListener("short_drama_episode_closed", viewLifecycleOwner) { _, bundle ->
                val id = bundle.getString("short_drama_episode_id")?.takeIf(String::isNotBlank) ?: return@setFragmentResultListener
                playbackSpeed = bundle.getFloat("short_drama_speed", playbackSpeed)
                currentPlayer?.speed = playbackSpeed
                // Like state changes only when the result carries "short_drama_like".
                bundle.containsKey("short_drama_like").let { changed ->
                    if (!changed) return@let
                    val liked = bundle.getBoolean("short_drama_like")
                    applyToAll(id) {
                        it.like_status = if (liked) "y" else "n"
                        it.same_num = bundle.getString("short_drama_likes") ?: it.same_num
                    }
                    if (getApi() == "movie/love" && id !in pendingActions) refreshLoveList()
                    syncOtherFeeds(id, VideoDetailBean::like_status, VideoDetailBean::same_num)
                }
            }
        }
        if (shortDrama) {
            childFragmentManager.setFragmentResultListener("short_drama_unlock", viewLifecycleOwner) { _, bundle ->
                val id = bundle.getString("short_drama_episode_id")
                val positionMs = bundle.getLong("short_drama_position_ms")
                // Results for a different episode, scope, or an unreached limit are ignored.
                val wall = paywall?.takeIf {
                    it.reachedLimit && it.scope == Scope.DRAMA && it.video.id == id
                } ?: return@setFragmentResultListener
                if (bundle.getBoolean("short_drama_unlocked")) {
                    wall.positionMs = positionMs
                    // The detail is fetched again after unlocking. A null detail leaves the
                    // paywall in place.
                    fetchDetail(id ?: return@setFragmentResultListener, false, { detail ->
                        detail?.let { unlockPaywall(wall, it) }
                    })
                    return@setFragmentResultListener
                }
                // A deferred paywall is shown again by onPopupClosed.
                wall.deferred = true
                if (wall.position == playingPosition) currentPlayer?.startAfterPrepared()
            }
            childFragmentManager.setFragmentResultListener("short_drama_vip", viewLifecycleOwner) { _, bundle ->
                val id = bundle.getString("short_drama_episode_id")
                val positionMs = bundle.getLong("short_drama_position_ms")
                paywall?.takeIf {
                    it.reachedLimit && it.scope == Scope.VIP && it.video.id == id
                }?.apply {
                    deferred = true
                    this.positionMs = positionMs
                }
            }
            childFragmentManager.setFragmentResultListener("vip_recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
                onPopupClosed()
            }
            dismissPaywallDialogs()
        } else {
            childFragmentManager.setFragmentResultListener("vip_recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
                onPopupClosed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order of precedence: params, then the "page_size" argument, then the default.
        pageSize = params["page_size"] ?: arguments?.getInt("page_size")?.toString() ?: pageSize
        // A saved item wins over startItem, and its realPage sets the first page (1 when there is
        // none).
        pendingStartItem = savedInstanceState?.getSerializable("restore_item") as? VideoItemBean ?: startItem
        startPage = pendingStartItem?.realPage ?: 1
        rechargeVideoId = savedInstanceState?.getString("recharge_video_id")
        if (episodeMode && savedInstanceState != null) {
            restoreEpisodeId = savedInstanceState.getString("restore_episode")
            playbackSpeed = savedInstanceState.getFloat("playback_speed", playbackSpeed)
        }
    }

    override fun onDestroyView() {
        entitlementJob?.let { h.u(it, null, 1, null) }
        entitlementJob = null
        interactionJob?.let { h.u(it, null, 1, null) }
        interactionJob = null
        if (shortDrama) clearPaywall()
        dramaUi?.release()
        dramaUi = null
        contentTaskTracker.c()
        lastContentTaskSample = 0L
        releasePlayer()
        // Videos under playerKey are released before their manager is removed.
        DouyinVideoManager.releaseAllVideos(playerKey)
        DouyinVideoManager.removeManager(playerKey)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pausePlayback()
        } else if (initialLoadDeferred) {
            // The first load was skipped while hidden, so it runs on the first show
            initialLoadDeferred = false
            mSwipeLayout.setRefreshing(true)
            refresh()
        } else if (isResumed) {
            resumePlayback()
            // The new layout runs onLayoutCompleted, which realigns playingPosition with the
            // visible page.
            rv_content.requestLayout()
        }
    }

    override fun onPause() {
        lastContentTaskSample = 0L
        super.onPause()
        // When hidden, playback was already paused in onHiddenChanged.
        if (!isHidden) pausePlayback()
    }

    fun onPopupClosed() {
        // A deferred paywall takes precedence over a deferred price dialog.
        paywall?.takeIf { it.deferred }?.also {
            it.deferred = false
            if (it.position == playingPosition) showPaywall(it.video, it.reachedLimit)
            return
        }
        if (!priceDialogDeferred) return
        priceDialogDeferred = false
        currentDetail()?.takeIf {
            // The price dialog appears only if the video still lacks full access and has finished
            // playing.
            !it.fullAccess && playbackEnded
        }?.let { showPriceDialog(it, true) }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) resumePlayback()
    }
}
