package com.solrifen.media.movecartoons.ui.index.video.feed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.b1
import b.a.a.a.u.o
import b.p.a.h
import b.y.b.a
import c.a.i1
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodeSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlin.jvm.internal.Ref

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    internal val api by lazy { requireArguments().getString("api").orEmpty() }

    /**
     * A missing or differently typed argument yields an empty map.
     */
    private val params by lazy {
        (requireArguments().getSerializable("params") as? HashMap<String, String>)
            ?: hashMapOf()
    }

    private val startItem by lazy {
        // Required: a missing argument makes this cast throw.
        requireArguments().getSerializable("start_item") as VideoItemBean
    }

    internal val shortDrama by lazy {
        requireArguments().getBoolean("short_drama")
    }

    private val hotModule by lazy {
        requireArguments().getBoolean("hot_module")
    }

    private val episodeMode by lazy {
        requireArguments().getBoolean("episode_mode")
    }

    /** 首条起播位置（毫秒） */
    private val startPositionMs by lazy {
        requireArguments().getLong("start_position_ms", 0L)
    }

    private val videoPlayHeader by lazy {
        HashMap<String, String>().apply { put("is_media_push", "是") }
    }

    private val history by lazy { WatchHistoryReporter(videoPlayHeader) }

    /** 宿主：父 Fragment 优先，其次是所在 Activity */
    private val feedHost: FeedHost?
        get() = parentFragment as? FeedHost ?: activity as? FeedHost

    internal var currentPlayer: DouyinPlayerView? = null

    internal var paywall: Paywall? = null

    internal val previewLimitCheck = Runnable { checkPreviewLimit() }

    internal val startTracker = ContentStartTracker()

    private fun initViewsLambda4Lambda3(owner: DouyinFeedFragment) {
        owner.onPopupClosed()
    }

    private fun initViewsLambda8Lambda7(owner: DouyinFeedFragment) {
        owner.onPopupClosed()
    }

    private fun initViewsLambda4(fragment: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        // Posted so the popup-closed handling runs after the dialog is gone; with no view it is
        // skipped.
        fragment.view?.post { initViewsLambda4Lambda3(fragment) }
    }

    private fun initViewsLambda5(owner: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        owner.onRechargeClosed()
    }

    private fun initViewsLambda6(owner: DouyinFeedFragment, ignored0: String, result: Bundle) {
        ShortDramaEpisodeSheet.linkIdOf(result)?.let { owner.jumpToEpisode(it) }
    }

    private fun initViewsLambda8(fragment: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        fragment.view?.post { initViewsLambda8Lambda7(fragment) }
    }

    private fun initViewsLambda9(owner: DouyinFeedFragment, ignored0: String, result: Bundle) {
        owner.onUnlockResult(result)
    }

    private fun initViewsLambda10(owner: DouyinFeedFragment, ignored0: String, result: Bundle) {
        owner.onVipDialogResult(result)
    }

    private fun initViewsLambda11(owner: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        // The flag is set before resuming so the resumed paywall re-checks access.
        owner.paywall?.checkPending = true
        owner.resumePaywall()
    }

    private fun initViewsLambda12(owner: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        owner.onRechargeClosed()
    }

    /**
     * Null, blank or "0" counts show the label instead of a number.
     */
    private fun countText(count: String?, label: String): String =
        if (count.isNullOrBlank() || count == "0") label else b1.a(count)

    private fun dp(value: Double): Int = h.Q(requireContext(), value)

    internal fun isForeground(): Boolean = isResumed && !isHidden

    private var detailJob: i1? = null

    /** 正在播的位置 */
    internal var playingPosition = RecyclerView.NO_POSITION
        private set

    /**
     * Episodes line up one-to-one with adapter positions.
     */
    private fun currentEpisodeId(): String? = episodes.getOrNull(playingPosition)?.id

    private var episodes = emptyList<VideoDetailBean.MultiLinks>()

    internal fun currentDetail(): VideoDetailBean? = adapter.data.getOrNull(playingPosition) as? VideoDetailBean

    /**
     * A blank user_id falls back to id; both blank gives null.
     */
    private fun currentAccountKey(): String? = MyApp.g?.user_id?.takeIf { it.isNotBlank() }
        ?: MyApp.g?.id?.takeIf { it.isNotBlank() }

    /**
     * If no link matches the saved line, indexOfFirst gives -1, which is coerced to 0, the first
     * line.
     */
    private fun defaultLine(video: VideoDetailBean): Int {
        return (video.play_links.orEmpty().indexOfFirst {
            it.id == a.a.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                .getString("default_line", "")
        }).coerceAtLeast(0)
    }

    private fun episodeCoins(video: VideoDetailBean, linkId: String): String {
        // A price on the video itself wins over any per-episode fee; with neither, the result is
        // "".
        video.money?.takeIf(ShortDramaEpisodes::isPrice)?.let { return it }
        val list = ShortDramaEpisodes.of(video) ?: return ""
        val index = episodeIndex(linkId, list)
        return list.getOrNull(index)?.fee?.takeIf(ShortDramaEpisodes::isPrice).orEmpty()
    }

    /**
     * An unknown or null linkId falls back to the list's selected episode.
     */
    private fun episodeIndex(linkId: String?, links: List<VideoDetailBean.MultiLinks>): Int =
        links.indexOfFirst { it.id == linkId }.takeIf { it >= 0 }
            ?: ShortDramaEpisodes.selectedIndex(links)

    /** 非短剧的多线路视频：选中的那一集，没有选中则取第一集 */
    private fun episodeLinkId(video: VideoDetailBean): String? {
        // Short dramas and single-link videos have no episode link here.
        if (shortDrama || video.is_more_link != "y") return null
        val links = video.links.orEmpty()
        return (links.firstOrNull { it.is_selected == "y" } ?: links.firstOrNull())?.id
    }

    /**
     * Short dramas in episode mode use the episode at the playing slot; otherwise the list's
     * selected episode.
     */
    internal fun interactionLinkId(video: VideoDetailBean): String? =
        if (!shortDrama) {
            episodeLinkId(video)
        } else if (episodeMode) {
            currentEpisodeId()
        } else {
            ShortDramaEpisodes.of(video)?.let { it[ShortDramaEpisodes.selectedIndex(it)].id }
        }

    private fun clearPaywall() {
        // The pending check is removed first so it cannot re-open the paywall being torn down.
        rv_content.removeCallbacks(previewLimitCheck)
        val wall = paywall ?: return
        // Nulled before the job and overlay are handled, so a re-entrant call returns at the line
        // above.
        paywall = null
        wall.job?.let { h.u(it, null, 1, null) }
        wall.container?.let { ShortDramaUnlockOverlay.hide(it) }
        dismissPaywallDialogs()
    }

    private fun dismissPaywallDialogs() {
        (childFragmentManager.findFragmentByTag("short_drama_unlock_sheet") as? DialogFragment)
            ?.dismissAllowingStateLoss()
        (childFragmentManager.findFragmentByTag("short_drama_vip_dialog") as? DialogFragment)
            ?.dismissAllowingStateLoss()
        (childFragmentManager.findFragmentByTag("short_drama_vip_sheet") as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    private fun dismissLinePicker() {
        (childFragmentManager.findFragmentByTag("douyin_line") as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    private fun episodeSheet(): ShortDramaEpisodeSheet? =
        childFragmentManager.findFragmentByTag("short_drama_episodes") as? ShortDramaEpisodeSheet

    private fun checkPreviewLimit() {
        val video = currentDetail() ?: return
        val current = currentPlayer ?: return
        // Full-access videos and paused or buffering players are never checked.
        if (video.fullAccess || current.currentState != GSYVideoView.CURRENT_STATE_PLAYING) return
        val wall = paywall
        val current_position = current.currentPositionWhenPlaying
        // Preview ends at 10_000 ms of playback, or earlier once the paywall reports its limit.
        val vip = current_position >= 10_000 || wall?.reachedLimit == true
        // Once the paywall has been shown it keeps being shown, even below the limit.
        if (vip || wall?.shown == true) showPaywall(video, vip) else onPreviewProgress(video, current_position)
    }

    private fun detailAt(helper: BaseViewHolder): VideoDetailBean? =
        adapter.data.getOrNull(helper.bindingAdapterPosition) as? VideoDetailBean

    private fun fetchDetail(
        id: String,
        showError: Boolean,
        onError: ((Exception) -> Unit)? = null,
        onResult: (VideoDetailBean?) -> Unit
    ): i1 = o.d(o.a_4, "movie/detail", VideoDetailBean::class.java,
        hashMapOf("id" to id), onResult, { e: Exception ->
            onError?.invoke(e)
            // Failures always end with onResult(null), so callers treat null as an error.
            onResult(null)
        }, false, showError, null, false, 416)

    private fun fetchDetailOf(
        id: String,
        linkId: String?,
        showError: Boolean,
        onError: ((Exception) -> Unit)? = null,
        onResult: (VideoDetailBean?) -> Unit
    ): i1 = if (linkId == null) fetchDetail(id, showError, onError, onResult)
    else o.d(o.a_4, "movie/detail", VideoDetailBean::class.java,
        ShortDramaEpisodes.query(id, linkId), onResult, { e: Exception ->
            onError?.invoke(e)
            onResult(null)
        }, false, showError, null, false, 416)

    /** 结果回来时，该位置已换成别的条目就丢弃 */
    private fun loadDetail() {
        val position = playingPosition
        val target = adapter.data.getOrNull(position)?.id ?: return
        val linkId = episodes.getOrNull(position)?.id
        showRetry(null)
        // Timing starts only while visible, so background preloads are not counted.
        if (isForeground()) startTracker.begin(position, target)
        // onError runs just before onResult(null), so the exception is parked here for the failure
        // branch below.
        val error = Ref.ObjectRef<Exception?>()
        detailJob = fetchDetailOf(target, linkId, showError = true, onError = {
            error.element = it
        }) { video ->
            if (view == null) return@fetchDetailOf
            // The list may have been reloaded while the request ran; a result whose slot now holds
            // another id is dropped.
            if (adapter.data.getOrNull(position)?.id != target) return@fetchDetailOf
            if (video == null) {
                // A failure for a slot the user has already scrolled past shows no retry prompt.
                if (position != playingPosition) return@fetchDetailOf
                showRetry("加载失败，点击重试")
                startTracker.failRequest(position, linkId, error.element)
                return@fetchDetailOf
            }
            // A late success still refreshes its row, but only the slot still playing starts
            // playback.
            replaceDetail(position, video)
            if (position == playingPosition) play(video)
        }
    }

    private fun jumpToEpisode(linkId: String) {
        val index = episodes.indexOfFirst { it.id == linkId }
        // Unknown episodes and the one already playing are ignored.
        if (index < 0 || index == playingPosition) return
        // Cleared before scrolling, so the next item's paywall is not held back.
        paywall?.deferred = false
        rv_content.scrollToPosition(index)
    }

}
