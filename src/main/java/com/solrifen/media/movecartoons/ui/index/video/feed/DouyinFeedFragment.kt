/*
 * Drives a vertical, one-item-per-screen video list in which selecting a page stops the previous
 * item, fetches a detail for the selected list entry, stores it in place of that entry and starts
 * a DouyinPlayerView inside the item's view holder. playingPosition, currentPlayer and
 * resumePositionMs are the shared playback state that many methods read or reset. The main order
 * is selectPage, then stopCurrent, playCurrent, loadDetail, replaceDetail and play. Items without
 * full access play a preview URL, and reaching the preview limit raises a Paywall for short dramas
 * or a price dialog for other videos. Dialog outcomes come back through child fragment result
 * listeners that initViews registers.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import shared.media.core.base.util.ToastUtils
import base.media.kit.common.util.CommonUtils
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.b1
import b.a.a.a.a.h1
import b.a.a.a.a.w
import app.net.HttpApi
import b.a.a.a.u.s
import app.support.library.AppContext
import kotlinx.coroutines.flow.catch
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.ShortDramaListBean
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean
import com.solrifen.media.movecartoons.bean.response.tag.TagBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.dialog.RechargeDialog
import com.solrifen.media.movecartoons.ui.dialog.ShareDialog
import com.solrifen.media.movecartoons.ui.dialog.UpgradePriceDialog
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodeSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaPlayActivity
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaVipDialog
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import com.solrifen.media.movecartoons.ui.search.ModuleDetailActivity
import com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager.OnViewPagerListener
import com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.reflect.KMutableProperty1
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Full-screen swipe video feed, also used for short dramas with an episode overlay.
 */
private const val KEY_API = "api"
private const val KEY_PARAMS = "params"
private const val KEY_START_ITEM = "start_item"
private const val KEY_SHORT_DRAMA = "short_drama"
private const val KEY_HOT_MODULE = "hot_module"
private const val KEY_EPISODES = "episodes"
private const val KEY_START_POSITION = "start_position"
private const val KEY_EMPTY_TIPS = "empty_tips"
private const val KEY_PAGE_SIZE = "page_size"
private const val KEY_RESTORE_ITEM = "restore_item"
private const val KEY_RESTORE_EPISODE = "restore_episode"
private const val KEY_PLAYBACK_SPEED = "playback_speed"
private const val KEY_RECHARGE_VIDEO_ID = "recharge_video_id"
private const val PRELOAD_REMAINING = 3
private const val TAG_VIP_DIALOG = "short_drama_vip_dialog"
private const val TAG_UNLOCK_SHEET = "short_drama_unlock_sheet"

private val TAG_EPISODE_SHEET = "short_drama_episodes"
private val TAG_SHARE_DIALOG = "douyin_share"
private val TAG_LINE_DIALOG = "douyin_line"
private val TAG_RECHARGE_DIALOG = "douyin_recharge"
private const val TAG_COMMENT_DIALOG = "douyin_comment"
private const val KEY_REFRESH_TOP = "refresh_top"

private val ZERO_TIME = "00:00"
private const val VIP_PILL_TEXT = "开通会员 畅享完整版"
private const val PROGRESS_INTERVAL_MS = 1000L
private const val PREVIEW_LIMIT_SLACK_MS = 50L

private const val DETAIL_FAILED = "加载失败，点击重试"
private const val PLAY_FAILED = "播放失败，点击重试"

private const val PLAY_ERROR_NEED_VIP = "need_vip"

/**
 * A process-wide counter: each fragment instance takes the next value to build its own playerKey,
 * so separate feeds pass distinct keys to DouyinVideoManager.
 */
private val playerKeys = AtomicInteger()

// Payloads for partial item updates
private const val PAYLOAD_COVER = "cover"
private const val PAYLOAD_INTERACTION = "interaction"
private const val PAYLOAD_DETAIL = "detail"
private const val PAYLOAD_CLEAN_MODE = "clean_mode"

private const val TAG_PRICE_DIALOG = "vipDialog"

/**
 * List entries start as list items and are replaced in place by VideoDetailBean once fetched; an
 * `is VideoDetailBean` check is how the code decides whether an entry can play yet.
 */
class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {
    /**
     * An endpoint name set by the factory methods. Several branches compare it with literal
     * endpoints such as movie/love, movie/search, movie/history and movie/shortList to change how
     * paging, filtering and refreshing behave.
     */
    internal val api: String by lazy { arguments?.getString(KEY_API).orEmpty() }

    /**
     * Holds the base query for list requests. Missing or wrongly typed arguments fall back to an
     * empty map, and onCreate takes the page size from its page_size entry when that entry is
     * present.
     */
    private val params: HashMap<String, String> by lazy {
        @Suppress("UNCHECKED_CAST")
        arguments?.getSerializable(KEY_PARAMS) as? HashMap<String, String> ?: hashMapOf()
    }

    /**
     * Holds the item the feed should open on. onCreate copies it into pendingStartItem unless a
     * saved item exists, and refresh reuses its realPage as the first server page.
     */
    private val startItem: VideoItemBean? by lazy { arguments?.getSerializable(KEY_START_ITEM) as? VideoItemBean }

    internal val shortDrama: Boolean by lazy { arguments?.getBoolean(KEY_SHORT_DRAMA) == true }

    private val contentTaskTracker = w()

    /**
     * Holds the elapsedRealtime of the previous progress callback. Zero means no baseline yet, so
     * the next callback only records the time instead of adding a delta. It is reset on play,
     * pause, stop and view destruction so that gaps are never counted.
     */
    private var lastContentTaskSample = 0L

    private val hotModule: Boolean by lazy { arguments?.getBoolean(KEY_HOT_MODULE) == true }

    private val episodeMode: Boolean by lazy { arguments?.getBoolean(KEY_EPISODES) == true }

    /**
     * Holds the episode links in episodeMode, indexed like adapter positions because showEpisodes
     * builds one list item per episode. It stays empty in the other modes, since only
     * requestEpisodes fills it.
     */
    private var episodes: List<VideoDetailBean.MultiLinks> = emptyList()

    /**
     * Holds the resume offset from the arguments. It is applied to the selected episode only once,
     * through seekPendingPosition.
     */
    private val startPositionMs: Long by lazy { arguments?.getLong(KEY_START_POSITION) ?: 0L }

    /**
     * Holds the adapter position that should start at startPositionMs; -1 means none is pending.
     */
    private var seekPendingPosition = -1

    /**
     * Holds the last known playback offset of the current item. play seeks to it by default, and
     * selectPage zeroes it for each newly selected item.
     */
    private var resumePositionMs = 0L

    /**
     * Set by the end listener and cleared by progress ticks and by each new play. It decides
     * whether price dialogs come back and whether openAllEpisodes passes a live position.
     */
    internal var playbackEnded = false

    /**
     * Holds the speed that play applies to short drama players. It is saved and restored only in
     * episodeMode.
     */
    var playbackSpeed = 1.0f

    /**
     * Holds the id of the video whose purchase opened the recharge dialog. onRechargeClosed
     * consumes it so that only this video's entitlement is refreshed, and it survives state
     * saving.
     */
    private var rechargeVideoId: String? = null

    /**
     * Holds the server page that maps to the base currentPage 1, so the requested page is
     * startPage + currentPage - 1. For example, a start item from page 4 makes the second loaded
     * page request page 5.
     */
    private var startPage = 1

    /**
     * Holds the ids of start items inserted at the top by takeStartPosition. Later pages drop
     * these ids so the same item does not appear twice.
     */
    private val injectedIds = HashSet<String>()

    /**
     * Holds the id opened in the full episode player. On return, resumePlayback refetches it so
     * that love and favorite state match.
     */
    private var interactionRefreshId: String? = null

    /**
     * Set when the price dialog opens. On the next resume the current locked item's entitlement is
     * fetched again. It is cleared when the buy callback returns or when the recharge or VIP sheet
     * takes over.
     */
    private var entitlementCheckPending = false

    /**
     * Holds the single in-flight entitlement refresh; starting a new one cancels the previous one.
     * While it is non-null, reshowPriceDialogIfNeeded waits.
     */
    private var entitlementJob: Job? = null

    internal var interactionJob: Job? = null

    private var networkRetryJob: Job? = null

    internal var loveListDirty = false

    /**
     * Holds the account key recorded when a movie/love request is issued. A different key on
     * resume reloads the whole list.
     */
    private var loveListOwnerKey: String? = null

    /**
     * Holds the detail fetch for the current slot. Callers check isActive so that they do not
     * start a second fetch, and releasePlayer cancels it.
     */
    private var detailJob: Job? = null

    private var pendingStartItem: VideoItemBean? = null

    /**
     * True when the view was created hidden and autoRefresh therefore skipped the first load.
     * onHiddenChanged runs that load on the first show.
     */
    private var initialLoadDeferred = false

    /**
     * Holds a query taken from the hot module. Once it is set, later pages use it instead of
     * params.
     */
    internal var hotQuery: HashMap<String, String>? = null

    internal var paywall: Paywall? = null

    private val videoPlayHeader by lazy { VideoPlayHeaderProvider() }

    private val completeTracker = h1()

    /**
     * The reporter is tagged by mode. play and onPlayProgress notify it, and stopCurrent and
     * onStop report the item being left.
     */
    private val history by lazy { WatchHistoryReporter(if (shortDrama) "short" else "douyin") }

    /**
     * Each start attempt calls begin, which is later followed by succeed on the first frame or by
     * a fail or abandon outcome.
     */
    internal val startTracker = ContentStartTracker()

    /**
     * Controls whether another page exists; maybeLoadMore loads only while it is true. Each
     * request type sets it by its own rule.
     */
    private var hasMore = true

    internal var playingPosition = -1

    /**
     * Holds the index into play_links of the line currently playing; showLinePicker marks it as
     * selected.
     */
    private var playingLine = 0

    /**
     * Counts line switches since the last play. switchLine gives up once every other line has been
     * tried.
     */
    private var lineRetries = 0

    /**
     * Asks reshowPriceDialogIfNeeded to bring back a price dialog that was dismissed by pausing or
     * that was waiting on a recharge.
     */
    private var reshowPriceDialog = false

    /**
     * Set when a price dialog was skipped because a comment or share popup was open; onPopupClosed
     * shows the dialog then.
     */
    private var priceDialogDeferred = false

    /**
     * Forces resumePlayback to restart through play instead of resuming the existing player.
     */
    internal var replayPending = false

    /**
     * True while the user drags the seek bar, so progress ticks leave the bar and the current-time
     * text alone.
     */
    internal var seeking = false

    /**
     * Holds the random seed sent with movie/shortList. It is regenerated on page 1 and reused for
     * later pages, so all pages of one refresh share a seed.
     */
    private var shortListSeed: String? = null

    /**
     * This runnable is posted on rv_content; clearPaywall and showPaywall remove it.
     */
    internal val previewLimitCheck = Runnable { checkPreviewLimit() }

    /**
     * Non-null only in shortDrama mode. bindOverlay uses it to choose between drama episode info
     * and the plain title, tags and avatar.
     */
    private var dramaUi: ShortDramaFeedUi? = null

    /**
     * Holds a saved episode link id that requestEpisodes sends as link_id so the drama reopens at
     * that episode. showEpisodes clears it once the episodes arrive.
     */
    private var restoreEpisodeId: String? = null

    /**
     * The setter is private: only toggleCleanMode flips this value, and it rebinds every item with
     * the clean_mode payload.
     */
    var cleanMode = false
        private set

    private val cleanModeHiddenIds = intArrayOf(
        R.id.v_scrim_top, R.id.v_scrim_bottom, R.id.ll_actions, R.id.ll_info, R.id.ll_progress
    )

    /**
     * Set when auto-advance happened while the user held for a speed boost; onHoldReleased runs
     * the advance later.
     */
    private var nextEpisodePending = false

    /**
     * Holds keys of the form flagName:id for toggles in flight. A repeated tap on the same toggle
     * for the same video is ignored until the first one resolves.
     */
    internal val pendingActions = HashSet<String>()

    /**
     * Holds the player view of the playing holder. play switches it, and releasePlayer nulls it.
     */
    internal var currentPlayer: DouyinPlayerView? = null

    private val playerKey = "douyin_feed_" + playerKeys.incrementAndGet()

    /**
     * Registered in onStart and unregistered in onStop. Its callback moves to the UI thread before
     * retrying.
     */
    private val networkWatcher = NetworkRecoveryWatcher {
        activity?.runOnUiThread { onNetworkRecovered() }
    }

    /** 宿主：父 Fragment 优先，其次是所在 Activity */
    private val feedHost: FeedHost?
        get() = parentFragment as? FeedHost ?: activity as? FeedHost

    /** Hides the overlay views in clean mode; in short drama mode the bottom progress bar is faded out too. */
    private fun applyCleanMode(helper: BaseViewHolder) {
        // Every overlay group is switched together, so clean mode shows only the video and the
        // clean-mode toggle.
        cleanModeHiddenIds.forEach { helper.setVisible(it, !cleanMode) }
        helper.getView<View>(R.id.iv_clean_mode)?.isSelected = cleanMode
        if (shortDrama) {
            // Only short dramas also fade the player's own bottom progress bar, and they do it
            // through alpha rather than visibility.
            helper.getView<View>(R.id.video_player)
                .findViewById<View>(R.id.bottom_progressbar)
                ?.alpha = if (cleanMode) 0f else 1f
        }
    }

    /** Applies [change] to every loaded item with this id and rebinds its interaction views. */
    internal fun applyToAll(id: String, change: (VideoDetailBean) -> Unit) {
        // Every matching position is changed, not only the first, and the interaction payload
        // makes bindConvert rebind just the counters.
        adapter.data.forEachIndexed { index, item ->
            if (item.id == id && item is VideoDetailBean) {
                change(item)
                adapter.notifyItemChanged(index, PAYLOAD_INTERACTION)
            }
        }
    }

    private fun bindInteraction(helper: BaseViewHolder, item: VideoItemBean) {
        // List items that are not details show unselected icons, a love count taken from the list
        // item and a plain favorite label.
        val detail = item as? VideoDetailBean
        helper.getView<View>(R.id.iv_love)?.isSelected = detail?.has_love == "y"
        helper.setText(R.id.tv_love, loveText(item))
        helper.getView<View>(R.id.iv_favorite)?.isSelected = detail?.has_favorite == "y"
        helper.setText(R.id.tv_favorite, countText(detail?.favorite, "收藏"))
    }

    private fun bindOverlay(helper: BaseViewHolder, item: VideoItemBean) {
        helper.getView<android.widget.TextView>(R.id.tv_vip)?.let { vip ->
            val detail = item as? VideoDetailBean
            // pillText returns null for full access or when there is no price, and that hides the
            // pill.
            val text = detail?.let { pillText(helper.bindingAdapterPosition, it) }
            vip.text = text
            vip.visibility = if (text != null) View.VISIBLE else View.GONE
        }
        val drama = dramaUi
        if (drama == null) {
            helper.setText(R.id.tv_title, item.name)
            bindTags(helper, item.tags)
            ToastUtils.imageLoader(this).load((item as? VideoDetailBean)?.video_user?.img).circleCrop()
                .into(helper.getView<ImageView>(R.id.iv_avatar))
        } else {
            // In episodeMode each adapter position is one episode, so the label comes from the
            // position rather than from the detail.
            if (episodeMode) {
                // Episode label follows the adapter position
                val pos = helper.bindingAdapterPosition
                // Positions outside the episode list, such as the single item shown when a drama
                // has no episodes, are labeled 1.
                val ep = if (pos in 0..episodes.size - 1) {
                    ShortDramaEpisodes.label(episodes, pos)
                } else {
                    "1"
                }
                // The total is raised to at least 1, so a drama with no episode list still reads
                // as one episode.
                drama.bindInfo(helper, item.name, ep, episodes.size.coerceAtLeast(1))
            } else {
                val detail = item as? VideoDetailBean
                val eps = ShortDramaEpisodes.of(detail)
                // No label until the detail is loaded
                val ep = detail?.let { eps?.let { list -> ShortDramaEpisodes.label(list, ShortDramaEpisodes.selectedIndex(list)) } ?: "1" }
                drama.bindInfo(helper, item.name, ep, eps?.size ?: 1)
            }
        }
        bindInteraction(helper, item)
    }

    /** Fills the tag row; tapping a tag opens its module page. */
    private fun bindTags(helper: BaseViewHolder, tags: List<TagBean>?) {
        val container = helper.getView<LinearLayout>(R.id.ll_tags)
        // Old tag views are removed first because holders are reused for other items.
        container.removeAllViews()
        (tags ?: emptyList()).forEach { tag ->
            val view = layoutInflater.inflate(R.layout.item_douyin_feed_tag, container, false) as TextView
            view.text = "#${tag.name}"
            CommonUtils.setOnSingleClick(view) {
                ModuleDetailActivity.startTag(requireContext(), tag.id, tag.name)
            }
            container.addView(view)
        }
        // The scroll container is hidden when there are no tags, so an empty row takes no space.
        helper.setGone(R.id.hsv_tags, tags.isNullOrEmpty())
    }

    /** Buys the video if the balance is enough, otherwise opens the recharge flow. */
    private fun buyVideo(video: VideoDetailBean) {
        // When the balance is short, the pending check is dropped because showRecharge records
        // rechargeVideoId, and the recharge close handler refreshes that video instead.
        MovieDetailsActivity.checkMoneyForBuyVideo(video) { enough ->
            if (!enough) {
                ToastUtils.showToast("余额不足请充值")
                entitlementCheckPending = false
                showRecharge(video)
                return@checkMoneyForBuyVideo
            }
            // For multi-link videos that are not short dramas, the selected episode link is sent
            // with the purchase.
            HomeDataHelper.doBuyMovie(video.id, {
                entitlementCheckPending = false
            }, episodeLinkId(video))
        }
    }

    private fun initViewsLambda4Lambda3(owner: DouyinFeedFragment) {
        owner.onPopupClosed()
    }

    private fun initViewsLambda8Lambda7(owner: DouyinFeedFragment) {
        owner.onPopupClosed()
    }

    private fun initViewsLambda4(fragment: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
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
        owner.paywall?.checkPending = true
        owner.resumePaywall()
    }

    private fun initViewsLambda12(owner: DouyinFeedFragment, ignored0: String, ignored1: Bundle) {
        owner.onRechargeClosed()
    }

    /**
     * Null, blank or 0 counts show the label instead of a number.
     */
    private fun countText(count: String?, label: String): String =
        if (count.isNullOrBlank() || count == "0") label else b1.a(count)

    private fun dp(value: Double): Int = ToastUtils.dpToPx(requireContext(), value)

    /**
     * Playback starts only when this returns true, that is, when the fragment is resumed and not
     * hidden.
     */
    internal fun isForeground(): Boolean = isResumed && !isHidden

    /**
     * Returns null outside episodeMode, where episodes stays empty.
     */
    private fun currentEpisodeId(): String? = episodes.getOrNull(playingPosition)?.id

    internal fun currentDetail(): VideoDetailBean? = adapter.data.getOrNull(playingPosition) as? VideoDetailBean

    /**
     * Prefers user_id and falls back to id; blank values count as absent, so null means there is
     * no account key.
     */
    private fun currentAccountKey(): String? = MyApp.userInfo?.user_id?.takeIf { it.isNotBlank() }

        ?: MyApp.userInfo?.id?.takeIf { it.isNotBlank() }

    /**
     * Matches play links against the stored default_line id. No match gives -1, which is raised to
     * 0, so with no saved line the first link plays.
     */
    private fun defaultLine(video: VideoDetailBean): Int {
        return (video.play_links.orEmpty().indexOfFirst {
            it.id == AppContext.context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)
                .getString("default_line", "")
        }).coerceAtLeast(0)
    }

    /**
     * A drama-wide money price takes priority. Otherwise the fee of the episode matched by linkId,
     * or of the selected episode, is used, and an empty string means there is no coin price.
     */
    private fun episodeCoins(video: VideoDetailBean, linkId: String?): String {
        video.money?.takeIf(ShortDramaEpisodes::isPrice)?.let { return it }
        val list = ShortDramaEpisodes.of(video) ?: return ""
        val index = episodeIndex(linkId, list)
        return list.getOrNull(index)?.fee?.takeIf(ShortDramaEpisodes::isPrice).orEmpty()
    }

    /**
     * Falls back to the selected index when linkId is null or not in links.
     */
    private fun episodeIndex(linkId: String?, links: List<VideoDetailBean.MultiLinks>): Int =
        links.indexOfFirst { it.id == linkId }.takeIf { it >= 0 }

            ?: ShortDramaEpisodes.selectedIndex(links)

    /** 非短剧的多线路视频：选中的那一集，没有选中则取第一集 */
    private fun episodeLinkId(video: VideoDetailBean): String? {
        // Returns null for short dramas and for single-link videos, so purchases and reports then
        // carry no episode link.
        if (shortDrama || video.is_more_link != "y") return null
        val links = video.links.orEmpty()
        return (links.firstOrNull { it.is_selected == "y" } ?: links.firstOrNull())?.id
    }

    /**
     * Normal videos use their selected link, episodeMode uses the playing episode, and drama list
     * mode uses the drama's selected episode.
     */
    internal fun interactionLinkId(video: VideoDetailBean): String? =
        if (!shortDrama) {
            episodeLinkId(video)
        } else if (episodeMode) {
            currentEpisodeId()
        } else {
            ShortDramaEpisodes.of(video)?.let { it[ShortDramaEpisodes.selectedIndex(it)].id }
        }

    /**
     * Removes the preview-limit check first, even when no wall exists.
     */
    private fun clearPaywall() {
        rv_content.removeCallbacks(previewLimitCheck)
        val wall = paywall ?: return
        // paywall is nulled before the wall is torn down, so identity checks such as paywall !==
        // wall in onOverlayClosed and onPaywallBuy treat the old wall as stale.
        paywall = null
        wall.job?.let { it.cancel() }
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
        // Does nothing unless the current item is a locked detail that is actually playing.
        val video = currentDetail() ?: return
        val current = currentPlayer ?: return
        if (video.fullAccess || current.currentState != GSYVideoView.CURRENT_STATE_PLAYING) return
        val wall = paywall
        val current_position = current.currentPositionWhenPlaying
        // A position of 10,000 ms or more, or a limit reached earlier, counts as ended.
        val vip = current_position >= 10_000 || wall?.reachedLimit == true
        // Ended or already shown walls are shown again; otherwise the next check is rescheduled
        // from the current position.
        if (vip || wall?.shown == true) showPaywall(video, vip) else onPreviewProgress(video, current_position)
    }

    private fun detailAt(helper: BaseViewHolder): VideoDetailBean? =
        adapter.data.getOrNull(helper.bindingAdapterPosition) as? VideoDetailBean

    /**
     * On failure onError runs before onResult(null), so callers treat null as failure and can read
     * the exception that onError captured.
     */
    private fun fetchDetail(
        id: String,
        showError: Boolean,
        onError: ((Exception) -> Unit)? = null,
        onResult: (VideoDetailBean?) -> Unit
    ): Job = HttpApi.request("movie/detail", VideoDetailBean::class.java,
        hashMapOf("id" to id), onResult, { e: Exception ->
            onError?.invoke(e)
            onResult(null)
        }, showErrorToast = showError)

    /**
     * A linkId switches the request to the episode-specific query built by
     * ShortDramaEpisodes.query.
     */
    private fun fetchDetailOf(
        id: String,
        linkId: String?,
        showError: Boolean,
        onError: ((Exception) -> Unit)? = null,
        onResult: (VideoDetailBean?) -> Unit
    ): Job = if (linkId == null) fetchDetail(id, showError, onError, onResult)

    else HttpApi.request("movie/detail", VideoDetailBean::class.java,
        ShortDramaEpisodes.query(id, linkId), onResult, { e: Exception ->
            onError?.invoke(e)
            onResult(null)
        }, showErrorToast = showError)

    /** 结果回来时，该位置已换成别的条目就丢弃 */
    private fun loadDetail() {
        // position and target are captured so that a late response can be matched against the list
        // as it is then.
        val position = playingPosition
        val target = adapter.data.getOrNull(position)?.id ?: return
        val linkId = episodes.getOrNull(position)?.id
        // Clears any previous error text before the request.
        showRetry(null)
        if (isForeground()) startTracker.begin(position, target)
        val error = Ref.ObjectRef<Exception?>()
        // The error is stored in a holder so that the null-result branch can report the exception.
        detailJob = fetchDetailOf(target, linkId, showError = true, onError = {
            error.element = it
        }) { video ->
            if (view == null) return@fetchDetailOf
            // The response is dropped when the slot now holds another id, for example after a
            // refresh.
            if (adapter.data.getOrNull(position)?.id != target) return@fetchDetailOf
            if (video == null) {
                // A failure shows retry only while this slot is still playing.
                if (position != playingPosition) return@fetchDetailOf
                showRetry("加载失败，点击重试")
                startTracker.failRequest(position, linkId, error.element)
                return@fetchDetailOf
            }
            // The detail is stored even if the user moved on, but playback starts only when the
            // slot is still current.
            replaceDetail(position, video)
            if (position == playingPosition) play(video)
        }
    }

    private fun jumpToEpisode(linkId: String) {
        // Unknown links and the episode already playing are ignored.
        val index = episodes.indexOfFirst { it.id == linkId }
        if (index < 0 || index == playingPosition) return
        // Clearing deferred stops onPopupClosed from reopening the old wall when the sheet closes,
        // and scrolling then reaches selectPage, which clears the wall.
        paywall?.deferred = false
        rv_content.scrollToPosition(index)
    }

    /**
     * The entries are ordered from narrowest to widest. onPaywallBought compares ordinals so that
     * a wall's scope only widens.
     */
    enum class UnlockScope {
        EPISODE,
        DRAMA,
        ALL
    }

    /** 点赞数文案 */
    private fun loveText(item: VideoItemBean): String = countText(item.love_count, "点赞")

    /** 距列表末尾不足 3 条时加载更多。 */
    private fun maybeLoadMore(position: Int) {
        val loadJob = this.loadJob
        // For example, with 20 loaded items the next page loads from position 17 on, unless a load
        // is active or hasMore is false.
        if (hasMore &&
            loadJob?.isActive != true &&
            position >= adapter.data.size - 3
        ) loadMore()
    }

    /** 用权益校验后的详情替换列表中同 id 的条目；当前条目已解锁时重新播放。 */
    private fun onEntitlementChecked(id: String, detail: VideoDetailBean) {
        // Every copy with this id receives the checked detail.
        adapter.data.forEachIndexed { position, entry -> if (entry.id == id) replaceDetail(position, detail) }
        val current = currentDetail() ?: return
        // The current item restarts only when it now has full access, which switches it from the
        // preview URL to the full one.
        if (current.id == id && current.fullAccess) {
            // Other locked details go back to placeholders so they are fetched again later; items
            // with this id keep the new detail.
            resetLockedDetails { _, item -> item.id == id }
            // The live position is saved first, so the full version continues where the preview
            // was.
            rememberPosition()
            play(current)
        }
    }

    private fun onEpisodeEntitlementChecked(linkId: String, detail: VideoDetailBean) {
        // Episode positions match adapter positions one to one, so the link index is the list
        // slot.
        val position = episodes.indexOfFirst { it.id == linkId }
        if (position < 0) return
        replaceDetail(position, detail)
        if (position == playingPosition && detail.fullAccess) {
            resetLockedDetails { playing, _ -> playing == position }
            rememberPosition()
            play(detail)
        }
    }

    private fun onEpisodesFailed(body: Map<String, String>, error: Exception?) {
        if (isForeground()) {
            // The failure is recorded at position 0 with the drama id and link id from the request
            // body, because no item exists yet.
            startTracker.begin(0, body["id"])
            startTracker.failRequest(0, body["link_id"], error)
        }
        didRequestError()
    }

    /** 挂起的自动跳集在释放后于下一帧执行。 */
    private fun onHoldReleased() {
        if (!nextEpisodePending) return
        nextEpisodePending = false
        rv_content.post {
            // The posted block checks the view because it may run after the view is destroyed.
            if (view != null) playNextEpisode()
        }
    }

    /** After the network recovers, retries the current slot after a short delay. */
    private fun onNetworkRecovered() {
        // The counter is reset even when the fragment is not visible, so the next failure can try
        // every line again.
        lineRetries = 0
        if (view == null || !isResumed || isHidden) return
        networkRetryJob?.cancel()
        networkRetryJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(500)
            val data = adapter.data.getOrNull(playingPosition) ?: return@launch
            maybeLoadMore(playingPosition)
            val player = currentPlayer
            // A missing detail is refetched unless a fetch is running; a missing or failed player
            // replays; a healthy player is left alone.
            when {
                data !is VideoDetailBean ->
                    if (detailJob?.isActive != true) loadDetail()
                player == null || player.currentState == GSYVideoView.CURRENT_STATE_ERROR ->
                    play(data)
            }
        }
    }

    /** 关闭解锁遮罩；付费墙没有挂起的购买或校验时一并清除。 */
    private fun onOverlayClosed(wall: Paywall) {
        // Closing a stale wall's overlay does nothing.
        if (paywall !== wall) return
        wall.container?.let { ShortDramaUnlockOverlay.hide(it) }
        wall.container = null
        wall.shown = false
        // The wall survives while the limit is reached, a recheck runs, a check is pending or a
        // purchase happened, so those flows can still finish it.
        if (!wall.reachedLimit && wall.job == null && !wall.checkPending && !wall.bought) {
            clearPaywall()
        }
    }

    /** 记录购买结果并重新校验付费墙。 */
    private fun onPaywallBought(wall: Paywall, bought: Boolean, scope: UnlockScope) {
        // A false result never undoes an earlier true one.
        if (bought) wall.bought = true
        // 解锁范围只升不降。
        if (scope.ordinal > wall.scope.ordinal) wall.scope = scope
        recheckPaywall(wall)
    }

    /** 打开短剧解锁面板；已购买时只重新校验。 */
    private fun onPaywallBuy(wall: Paywall) {
        // Buttons of an overlay whose wall was replaced do nothing.
        if (paywall !== wall) return
        if (wall.bought) {
            recheckPaywall(wall)
            return
        }
        val fm = childFragmentManager
        // The sheet is not shown after state is saved, because showing a DialogFragment then
        // throws, and it is not shown twice.
        if (!fm.isStateSaved && fm.findFragmentByTag("short_drama_unlock_sheet") == null) {
            val video = wall.video
            val links = ShortDramaEpisodes.of(video)
            ShortDramaUnlockSheet.newInstance(
                wall.dramaId,
                wall.linkId,
                video.name,
                video.img_x,
                video.description,
                video.tags?.firstOrNull()?.name,
                links?.let {
                    ShortDramaEpisodes.label(it, episodeIndex(wall.linkId, it))
                } ?: "1",
                links?.size ?: 1,
                video.click.orEmpty(),
                episodeCoins(wall.video, wall.linkId),
                video.whole_price,
                video.whole_unbought_count,
                video.unlock_banner?.image,
                video.unlock_banner?.link,
                video.unlock_banner?.name,
            ).show(fm, "short_drama_unlock_sheet")
        }
    }

    /** 进度、停播反馈和预览计时共享一次播放器回调。 */
    private fun onPlayProgress(
        helper: BaseViewHolder,
        video: VideoDetailBean,
        currentMs: Int,
        totalMs: Int,
    ) {
        val sampleAt = SystemClock.elapsedRealtime()
        val lastSample = lastContentTaskSample
        // Elapsed time is added only when a previous sample exists and the player is playing, so
        // the first tick after play or pause only sets the baseline.
        if (lastSample > 0 &&
            currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING
        ) {
            // 单次最多累计 2 秒。
            contentTaskTracker.a((sampleAt - lastSample).coerceIn(0, 2_000))
        }
        lastContentTaskSample = sampleAt
        // Stores the position on the detail and in resumePositionMs so later replays and saves
        // continue from here.
        video.curPlayDuration = currentMs
        resumePositionMs = currentMs.toLong()
        // A tick means playback is live again, so the ended flag and the error text are cleared.
        playbackEnded = false
        helper.setGone(R.id.tv_play_error, true)
        if (shortDrama) {
            onPreviewProgress(video, currentMs)
        }
        // id 优先取当前分集；上报 key 为 id + ':' + linkId。
        val linkId = episodeLinkId(video)
        completeTracker.a(
            linkId ?: video.id,
            "${video.id}:${linkId.orEmpty()}",
            video.fullAccess,
            resumePositionMs,
            totalMs,
        )
        history.onProgress(video)
        if (!seeking) {
            // 拖动中别把逐帧进度喂回进度条，否则会和用户的手指打架。
            val seekBar = helper.getView<SeekBar>(R.id.sb_progress)
            seekBar.max = totalMs
            seekBar.progress = currentMs
            helper.setText(R.id.tv_current, CommonUtil.stringForTime(currentMs))
        }
        // The total is written even while the user is seeking.
        helper.setText(R.id.tv_total, CommonUtil.stringForTime(totalMs))
    }

    /** 按预览剩余时间重新安排预览超时检查。 */
    private fun onPreviewProgress(video: VideoDetailBean, currentMs: Int) {
        // Full-access items never schedule a preview check.
        if (video.fullAccess) return
        rv_content.removeCallbacks(previewLimitCheck)
        val wall = paywall
        // For example, at 7,000 ms and 2x speed: 3,000 / 2 + 50 = 1,550 ms, which is too far ahead
        // to post. A tick at 8,100 ms gives 950 + 50 = 1,000, and the check is posted.
        val remainingMs = 10_000 - currentMs
        val speed = currentPlayer?.speed ?: 1f
        // A wall that is shown or has reached its limit, or a position already past the limit,
        // gets an immediate check.
        val delay = if (wall?.shown == true || wall?.reachedLimit == true || remainingMs <= 0) {
            0L
        } else {
            // 按播放倍速换算剩余时间，多留 50ms 余量。
            (remainingMs / speed.coerceAtLeast(0.1f)).toLong() + 50
        }
        // The check is posted only within the last second. Earlier ticks keep pushing it forward,
        // since each call first removes the pending one.
        if (delay <= 1_000) {
            rv_content.postDelayed(previewLimitCheck, delay)
        }
    }

    /**
     * Seek is a state change, not playback time.
     * 判断的是拖到的位置，不是时钟流逝。
     */
    internal fun onPreviewSeek(targetMs: Int) {
        val current = currentDetail() ?: return
        if (current.fullAccess) return
        // Seeking to or past 10,000 ms shows the wall as ended at once; a shorter seek posts a
        // check against the new position.
        if (targetMs >= 10_000) {
            showPaywall(current, ended = true)
        } else {
            rv_content.post(previewLimitCheck)
        }
    }

    /** 充值弹窗关闭后只刷新触发充值的视频的权益。 */
    private fun onRechargeClosed() {
        // Only a close that follows a recharge this feed started does anything.
        val id = rechargeVideoId ?: return
        rechargeVideoId = null
        // Marks the price dialog to come back once the refresh below finishes.
        reshowPriceDialog = true
        entitlementJob?.cancel()
        entitlementJob = viewLifecycleOwner.lifecycleScope.launch {
            // 用户信息流收集结束后再刷新权益。
            s.D().catch { handleRechargeClosed(it) }.collect(RechargeCollector())
            // Clears the job before refreshEntitlement, which cancels and replaces it.
            entitlementJob = null
            refreshEntitlement(id)
        }
    }

    /** 处理解锁面板返回的结果。 */
    private fun onUnlockResult(result: Bundle) {
        val wall = paywall ?: return
        val companion = ShortDramaUnlockSheet.Companion
        // Results for another episode are ignored.
        if (companion.linkIdOf(result) != wall.linkId) return
        val action = companion.resultOf(result) ?: return
        when (action) {
            "bought_series" -> {
                // Other locked items of this drama return to placeholders so they reload with the
                // purchase.
                resetLockedDetails { _, item -> item.id == wall.dramaId }
                // The wall counts as bought only if its own episode is in the purchased list.
                val purchased = wall.linkId != null &&
                    companion.purchasedLinkIdsOf(result).contains(wall.linkId)
                onPaywallBought(wall, purchased, scope = UnlockScope.DRAMA)
            }
            "bought_episode" ->
                onPaywallBought(wall, bought = true, scope = UnlockScope.EPISODE)
            // VIP 开通后等待重新校验全部权益。
            "vip" -> {
                wall.checkPending = true
                wall.scope = UnlockScope.ALL
            }
            "price_updated" -> {
                // The new whole-drama price is stored on the wall's video, and an overlay that is
                // still open is redrawn.
                wall.video.whole_price = companion.wholePriceOf(result)
                wall.video.whole_unbought_count = companion.wholeUnboughtOf(result)
                if (wall.container != null) showOverlay(wall)
            }
        }
    }

    /** 处理 VIP 弹窗返回的结果。 */
    private fun onVipDialogResult(result: Bundle) {
        val wall = paywall ?: return
        val companion = ShortDramaVipDialog.Companion
        // Results for another episode are ignored.
        if (companion.linkIdOf(result) != wall.linkId) return
        // Any result hides the dialog from the wall's point of view, so shown is reset.
        wall.shown = false
        when (companion.resultOf(result)) {
            "vip" -> {
                wall.checkPending = true
                wall.scope = UnlockScope.ALL
            }
            "closed" ->
                if (!wall.reachedLimit) clearPaywall()
        }
    }

    /** 打开全部剧集：剧集模式下弹出选集，否则进入短剧播放页并带上当前播放位置。 */
    private fun openAllEpisodes(position: Int) {
        if (episodeMode) {
            showEpisodeSheet()
            return
        }
        // Entries that are not yet details cannot be opened.
        val detail = adapter.data.getOrNull(position) as? VideoDetailBean ?: return
        val id = detail.id ?: return
        val links = ShortDramaEpisodes.of(detail)
        // The live position is passed when this item is playing and has not ended, falling back to
        // resumePositionMs when the player reports 0; any other item starts at 0.
        val positionMs =
            if (position == playingPosition && !playbackEnded)
                currentPlayer?.currentPositionWhenPlaying?.toLong()?.takeIf { it > 0 }
                    ?: resumePositionMs
            else 0L
        // Marks the id so resumePlayback refetches its interaction state on return.
        interactionRefreshId = id
        ShortDramaPlayActivity.start(
            requireContext(),
            id,
            links?.let { it[ShortDramaEpisodes.selectedIndex(it)] }?.id,
            positionMs,
        )
    }

    private fun openPaywall(position: Int, video: VideoDetailBean) {
        // Only the playing locked item can raise the wall.
        if (position == playingPosition && !video.fullAccess) {
            val positionMs = currentPlayer?.currentPositionWhenPlaying ?: 0
            // 已播完或试看满 10 秒，算作到达试看上限
            showPaywall(video, playbackEnded || positionMs >= 10000)
        }
    }

    private fun pauseForPaywall(wall: Paywall) {
        dramaUi?.stopBoost()
        val player = currentPlayer
        val state = player?.currentState
        // 0 未开始、6 已播完、7 出错：这几种状态不用暂停
        if (player != null && state != 6 && state != 0 && state != 7) {
            rememberPosition()
            player.playToPause()
            DouyinVideoManager.onPause(playerKey)
        }
        // The wall keeps the paused offset so that unlockPaywall can resume there.
        wall.positionMs = resumePositionMs
        val holder = rv_content.findViewHolderForAdapterPosition(wall.position) as? BaseViewHolder ?: return
        // The paused position is shown on the seek bar unless the user is dragging it.
        if (!seeking && wall.positionMs > 0L) {
            holder.getView<SeekBar>(R.id.sb_progress).progress = wall.positionMs.toInt()
            holder.setText(R.id.tv_current, CommonUtil.stringForTime(wall.positionMs.toInt()))
        }
    }

    private fun pausePlayback() {
        dramaUi?.stopBoost()
        nextEpisodePending = false
        // Short dramas leave clean mode whenever playback pauses.
        if (shortDrama && cleanMode) {
            toggleCleanMode()
        }
        val dialog = childFragmentManager.findFragmentByTag("vipDialog") as? DialogFragment
        // An open price dialog is dismissed and flagged so that reshowPriceDialogIfNeeded can
        // bring it back.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss()
            reshowPriceDialog = true
        }
        dismissLinePicker()
        val player = currentPlayer ?: return
        // 还在准备中：直接释放
        if (player.currentState == 1) {
            releasePlayer()
            return
        }
        // Saves the live position before pausing, so resume and save use it.
        rememberPosition()
        player.playToPause()
        DouyinVideoManager.onPause(playerKey)
    }

    private fun paywallLinkId(position: Int, video: VideoDetailBean): String? {
        return if (episodeMode) {
            episodes.getOrNull(position)?.id
        } else {
            // Outside episodeMode the drama's selected episode is used.
            ShortDramaEpisodes.of(video)?.let { links -> links[ShortDramaEpisodes.selectedIndex(links)].id }
        }
    }

    private fun pillText(position: Int, video: VideoDetailBean): String? {
        if (video.fullAccess) return null
        // Short dramas need VIP when they are not sold by coins; other videos need it only when
        // play_error_type is need_vip.
        val needVip = if (shortDrama) {
            !ShortDramaEpisodes.sellsByCoins(video)
        } else {
            video.play_error_type == "need_vip"
        }
        if (needVip) {
            return "开通会员 畅享完整版"
        }
        // Short dramas take the episode's coin price; other videos take money.
        val coins = if (shortDrama) episodeCoins(video, paywallLinkId(position, video)) else video.money
        // For example, coins of 30 produce a label starting with 30; a value that isn't a price
        // returns null and hides the pill.
        return coins?.takeIf { ShortDramaEpisodes.isPrice(it) }?.let { it + "金币 解锁本集" }
    }

    private fun play(video: VideoDetailBean, line: Int = defaultLine(video), seekMs: Long = resumePositionMs) {
        // Nothing plays while the fragment is paused or hidden.
        if (!isForeground()) return
        // No bound holder at the playing position means there is no player view to start.
        val holder = rv_content.findViewHolderForAdapterPosition(playingPosition) as? BaseViewHolder ?: return
        startTracker.begin(playingPosition, video.id)
        // A bad line index or a missing URL ends here with the retry text.
        val url = video.play_links?.getOrNull(line)?.let { playUrl(video, it) }
        if (url.isNullOrBlank()) {
            // Full-access items without a URL count as failures; locked ones are abandoned.
            if (video.fullAccess) {
                startTracker.failNoUrl(playingPosition, startChapterId(video))
            } else {
                startTracker.abandon()
            }
            showRetry("播放失败，点击重试")
            return
        }
        showRetry(null)
        if (shortDrama) {
            // Starting a new URL removes any short drama wall.
            clearPaywall()
        }
        val view = holder.getView<DouyinPlayerView>(R.id.video_player)
        val player = currentPlayer
        // The previous player is released only when it is a different view.
        if (player !== view && player != null) {
            player.release()
        }
        currentPlayer = view
        playingLine = line
        playbackEnded = false
        replayPending = false
        lineRetries = 0
        history.onPlayStart()
        contentTaskTracker.b(if (shortDrama) "short" else "douyin", "movie", video.id, startChapterId(video))
        lastContentTaskSample = 0L
        // Progress text is reset only for fresh starts; a resume keeps the old values until the
        // first tick.
        if (seekMs <= 0L) {
            resetProgress(holder)
        }
        // Only full-access videos that are not short dramas loop, so previews and dramas reach the
        // end listener.
        view.isLooping = !shortDrama && video.fullAccess
        view.setUp(url, true, null, videoPlayHeader, video.name ?: "")
        view.setVideoAllCallBack(PlayCallback(holder, this))
        view.setFirstFrameListener {
            // A recycled holder that no longer shows the playing position does not report success.
            if (holder.bindingAdapterPosition == playingPosition) {
                currentDetail()?.let { startTracker.succeed(playingPosition, startChapterId(it)) }
            }
        }
        view.setGSYVideoProgressListener { _, _, currentPosition, duration ->
            currentDetail()?.let { onPlayProgress(holder, it, currentPosition, duration) }
        }
        view.setPlaybackEndedListener {
            dramaUi?.stopBoost()
            val detail = currentDetail()
            // A locked item reaching its end shows the paywall for dramas and the price dialog
            // otherwise.
            if (detail != null && !detail.fullAccess) {
                if (shortDrama) {
                    showPaywall(detail, true)
                } else {
                    showPriceDialog(detail, true)
                }
            }
            playbackEnded = true
            completeTracker.c = true
            // Episodes advance automatically only when the one that ended has full access.
            if (episodeMode && currentDetail()?.fullAccess == true) {
                playNextEpisode()
            }
        }
        // Speed is set only for short dramas and only when it differs.
        if (shortDrama && view.speed != playbackSpeed) {
            view.setSpeed(playbackSpeed)
        }
        view.setSeekOnStart(seekMs)
        view.startPlayLogic()
    }

    internal fun playCurrent() {
        // A list item without a detail loads one first; loadDetail then plays it.
        val item = adapter.data.getOrNull(playingPosition) ?: return
        if (item is VideoDetailBean) {
            play(item)
        } else {
            loadDetail()
        }
    }

    private fun playNextEpisode() {
        val next = playingPosition + 1
        // The last episode does not advance, and nothing advances while the fragment is in the
        // background.
        if (next in 0..adapter.data.size - 1 && isForeground()) {
            // 用户正按住（倍速）时先记下，松手后再连播
            if (dramaUi?.isHolding == true) {
                nextEpisodePending = true
                return
            }
            rv_content.smoothScrollToPosition(next)
        }
    }

    private fun playUrl(video: VideoDetailBean, link: VideoDetailBean.PlayLinksBean): String? {
        // Full-access items play m3u8_url; others play preview_m3u8_url.
        return if (video.fullAccess) link.m3u8_url else link.preview_m3u8_url
    }

    private fun popupOpen(): Boolean {
        // While the comment or share dialog is open, paywalls and price dialogs wait for
        // onPopupClosed.
        return childFragmentManager.findFragmentByTag("douyin_comment") != null ||
                childFragmentManager.findFragmentByTag("douyin_share") != null
    }

    private fun recheckPaywall(wall: Paywall) {
        // A newer recheck replaces an older one.
        wall.job?.cancel()
        wall.job = fetchDetailOf(wall.dramaId, wall.linkId, false, onResult = RecheckPaywall(wall, this))
    }

    internal fun refreshEntitlement(id: String?) {
        if (id == null) return
        entitlementJob?.cancel()
        // Outside episodeMode this is null, so the plain detail query is used.
        val linkId = currentEpisodeId()
        entitlementJob = fetchDetailOf(id, linkId, false) { detail ->
            entitlementJob = null
            if (view == null) return@fetchDetailOf
            if (detail != null) {
                // Non-episode feeds update every copy with the id; episode feeds update the
                // fetched episode; an episode feed without episodes is treated like a plain feed.
                if (!episodeMode) {
                    onEntitlementChecked(id, detail)
                } else if (linkId != null) {
                    onEpisodeEntitlementChecked(linkId, detail)
                } else if (episodes.isEmpty()) {
                    onEntitlementChecked(id, detail)
                }
            }
            // Runs after every response, including failures, because a non-null entitlementJob
            // blocked it earlier.
            reshowPriceDialogIfNeeded()
        }
    }

    private fun refreshInteraction(id: String) {
        interactionJob?.cancel()
        interactionJob = fetchDetail(id, false) { detail ->
            interactionJob = null
            if (detail == null || view == null) return@fetchDetail
            // Only the first position with this id is replaced.
            val position = adapter.data.indexOfFirst { it.id == id }
            if (position >= 0) {
                replaceDetail(position, detail)
            }
        }
    }

    private fun refreshLoveList() {
        // Only the movie/love list with a live view reloads, and the spinner is shown before the
        // refresh.
        if (api == "movie/love" && view != null) {
            loveListDirty = false
            mSwipeLayout.isRefreshing = true
            refresh()
        }
    }

    private fun refreshOverlayBalance(wall: Paywall) {
        viewLifecycleOwner.lifecycleScope.launch {
            s.D().catch { refreshOverlayBalanceError(it) }.collect(UserInfoCollector())
            // 余额刷新后，若仍是同一个付费层且还显示着，就重画一遍
            if (paywall === wall && wall.container != null) {
                showOverlay(wall)
            }
        }
    }

    private fun releasePlayer() {
        // Any pending detail fetch is cancelled along with the player, so it cannot start playback
        // afterwards.
        detailJob?.cancel()
        currentPlayer?.release()
        currentPlayer = null
    }

    private fun rememberPosition() {
        val positionMs = currentPlayer?.currentPositionWhenPlaying ?: 0
        // A position of 0, as before start or after release, keeps the previous value.
        if (positionMs > 0) {
            resumePositionMs = positionMs.toLong()
        }
    }

    internal fun replaceDetail(position: Int, detail: VideoDetailBean) {
        val item = adapter.data[position]
        // Page number, play progress and a missing love count are carried over from the entry
        // being replaced.
        detail.realPage = item.realPage
        detail.curPlayDuration = item.curPlayDuration
        if (detail.love_count.isNullOrBlank()) {
            detail.love_count = item.love_count
        }
        adapter.data[position] = detail
        // A changed cover image uses the cover payload, which also reloads the player cover;
        // otherwise only the overlay is rebound.
        adapter.notifyItemChanged(position, if (item.img_x == detail.img_x) "detail" else "cover")
    }

    /** 整部短剧：一次请求详情，按 multi_links 拆成分集。 */
    private fun requestEpisodes(): Job {
        val body = HashMap(params)
        // A restored episode is requested by link id, so the drama reopens at that episode.
        restoreEpisodeId?.let { body["link_id"] = it }
        return HttpApi.request(api, VideoDetailBean::class.java, body, { bean ->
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

    /** 首页抖音热门模块：movie/home?code=douyin_hot 给出模块，其首个区块的筛选条件成为热榜查询 [hotQuery]。 */
    private fun requestHotModule(): Job {
        // The returned Job stands for the whole hot-module load: an error completes it, and its
        // completion cancels the inner request.
        val job = Job()
        val child = Ref.ObjectRef<Job>()
        var request: Job? = null
        // 整体任务结束时一并取消内部请求
        job.invokeOnCompletion { request?.cancel(); HotModuleCancelHandler(job, child).invoke(it) }
        request = HttpApi.request("movie/home", HomeTabBean::class.java, hashMapOf(
            "position" to "douyin",
            "code" to "douyin_hot",
            "page" to "1",
        ), HotModuleTabHandler(job, this, child), {
            // The error view appears only while the view exists and the load has not already
            // finished.
            if (view != null && job.isActive) {
                didRequestError()
            }
            job.complete()
        })
        return job
    }

    /** 短剧固定列表：一次带齐 page/page_size/seed，翻页自增——随机只发生在第 1 页。 */
    private fun requestShortList(): Job {
        loadJob?.let { it.cancel() }
        // Maps the base page counter onto the server page, for example startPage 1 and currentPage
        // 3 gives page 3.
        val currentPage = startPage + this.currentPage - 1
        val isRefresh = this.currentPage == 1
        // A refresh makes a new seed; later pages reuse it.
        val seed = shortListSeed?.takeIf { !isRefresh }
            ?: UUID.randomUUID().toString().also { shortListSeed = it }
        return HttpApi.request(api, ShortDramaListBean::class.java, HashMap(params).apply {
            this["page"] = currentPage.toString()
            this["page_size"] = pageSize
            this["seed"] = seed
        }, { bean ->
            if (view == null) {
                return@request
            }
            val onServer = bean?.items.orEmpty()
            onServer.forEach { it.realPage = currentPage }
            // Paging continues only when the server says has_more.
            hasMore = bean?.has_more == true
            // 翻页时去掉已加载过的条目
            val loaded = adapter.data.map { it.id }.toHashSet()
            didRequestComplete(if (isRefresh) onServer else onServer.filterNot { loaded.contains(it.id) })
        }, {
            if (view == null) {
                return@request
            }
            didRequestError()
        })
    }

    /** 短剧固定列表见 [requestShortList]；其余来源走这里按页请求。 */
    fun requestVideoArray(query: Map<String, String>): Job {
        val currentPage = startPage + this.currentPage - 1
        val isRefresh = this.currentPage == 1
        return HttpApi.requestList(api, VideoItemBean::class.java, HashMap(query).apply {
            this["page"] = currentPage.toString()
        }, { inner ->
            if (view == null) {
                return@requestList
            }
            // Each item remembers its server page, so that a saved or start item can reopen on the
            // same page.
            inner?.forEach { it.realPage = currentPage }
            // The love list pages until an empty page; others stop on a short page. For example,
            // with a page size of 24, 24 items keep paging and 23 stop.
            hasMore = if (api == "movie/love") inner?.isNotEmpty() == true else (inner?.size ?: 0) >= pageSize.toInt()
            var data = if (api == "movie/history") {
                // The history list shows only entries whose position is douyin.
                inner?.filter { it.position == "douyin" }
            } else {
                inner
            }
            if (api == "movie/search") {
                // Search removes duplicates within the page and, on later pages, ids already
                // loaded or injected.
                val baseline = when {
                    isRefresh -> emptySet()
                    else -> HashSet<String>().apply {
                        adapter.data.forEach { it.id?.let(::add) }
                        addAll(injectedIds)
                    }
                }
                data = data?.distinctBy { it.id }?.filter {
                    it.id.let { id -> id == null || !baseline.contains(id) }
                }
            } else if (!isRefresh) {
                // Other lists drop only injected start items on later pages.
                data = data?.filterNot { injectedIds.contains(it.id) }
            }
            // A non-empty page that filtering empties ends paging, so repeated pages do not keep
            // triggering loads.
            if (!isRefresh && !inner.isNullOrEmpty() && data.isNullOrEmpty()) {
                hasMore = false
            }
            didRequestComplete(data)
        }, {
            if (view == null) {
                return@requestList
            }
            didRequestError()
        })
    }

    private fun reschedulePreviewCheck() {
        if (shortDrama && view != null) {
            // Short dramas re-check the preview limit on the next frame, for example after a speed
            // change or a hold release.
            rv_content.post(previewLimitCheck)
        }
    }

    /** 把未解锁的详情换回占位条目，skip 返回 true 的位置保持不动。 */
    private fun resetLockedDetails(skip: (Int, VideoItemBean) -> Boolean) {
        adapter.data.forEachIndexed { index, item ->
            if (skip(index, item)) return@forEachIndexed
            if (item !is VideoDetailBean || item.fullAccess) return@forEachIndexed
            // The lighter copy makes the slot refetch its detail when it is next played.
            adapter.data[index] = placeholderOf(item)
            adapter.notifyItemChanged(index, "detail")
        }
    }

    private fun resetProgress(helper: BaseViewHolder) {
        helper.getView<SeekBar>(R.id.sb_progress).progress = 0
        helper.setText(R.id.tv_current, "00:00")
        helper.setText(R.id.tv_total, "00:00")
    }

    /** 回到前台后补弹因切走而错过的付费弹窗。 */
    private fun reshowPriceDialogIfNeeded() {
        // Waits for any entitlement refresh; refreshEntitlement calls this again when it finishes.
        if (!reshowPriceDialog || !isResumed || isHidden || entitlementJob != null) return
        reshowPriceDialog = false
        val video = currentDetail() ?: return
        // The dialog returns only for a locked item that reached its end.
        if (!video.fullAccess && playbackEnded) {
            showPriceDialog(video, previewEnd = true)
        }
    }

    private fun resumePaywall() {
        val wall = paywall ?: return
        // A pending check is consumed and becomes a recheck.
        if (wall.checkPending) {
            wall.checkPending = false
            recheckPaywall(wall)
        }
        // An open overlay also gets its balance refreshed.
        if (wall.container != null) {
            refreshOverlayBalance(wall)
        }
    }

    /** 回到前台/重新可见时恢复当前条目的列表与播放状态。 */
    private fun resumePlayback() {
        // A love list loaded for another account is reloaded instead of resumed.
        if (api == "movie/love" && loveListOwnerKey != currentAccountKey()) {
            refreshLoveList()
            return
        }
        if (loveListDirty) {
            refreshLoveList()
            return
        }
        // The marked id is consumed once; love lists reload while other feeds refetch it and
        // continue.
        interactionRefreshId?.let {
            interactionRefreshId = null
            if (api == "movie/love") {
                refreshLoveList()
                return
            }
            refreshInteraction(it)
        }
        val item = adapter.data.getOrNull(playingPosition) ?: return
        // A slot without a detail fetches one unless a fetch is running.
        if (item !is VideoDetailBean) {
            if (detailJob?.isActive != true) {
                loadDetail()
            } else {
                // 详情仍在加载中，只重新开始计时
                startTracker.begin(playingPosition, item.id)
            }
            return
        }
        // A short drama with an active wall resumes the wall, not the video.
        if (shortDrama && paywall != null) { resumePaywall() ; return }
        val player = currentPlayer
        when {
            player == null -> play(item)
            replayPending -> play(item)
            // An ended item stays stopped, so its end state or paywall remains.
            playbackEnded -> Unit
            player.currentState == 5 -> player.pauseToResume()
            player.currentState == 0 ||
                player.currentState == 7 -> play(item)
        }
        // The entitlement check left by a price dialog runs once on return, and only for a locked
        // item.
        if (entitlementCheckPending) {
            entitlementCheckPending = false
            if (!item.fullAccess) refreshEntitlement(item.id)
        }
        reshowPriceDialogIfNeeded()
    }

    private fun selectPage(position: Int) {
        if (adapter.data.getOrNull(position) == null) return
        // Load-more is checked before the same-position return, so settling on the current page
        // can still load more.
        maybeLoadMore(position)
        if (position == playingPosition) return
        // The old item is stopped before the position changes, because stopCurrent reads
        // playingPosition.
        stopCurrent()
        playingPosition = position
        resumePositionMs = 0L
        // 续播位置只在目标集被选中时生效
        if (position == seekPendingPosition) {
            seekPendingPosition = RecyclerView.NO_POSITION
            resumePositionMs = startPositionMs
        }
        playCurrent()
        // The host is told about the new item after playback has started.
        feedHost?.onFeedItemChanged(this)
        // 选集浮层跟随当前集
        if (episodeMode) episodeSheet()?.showCurrent(currentEpisodeId())
    }

    /** 计数加减，结果不小于 0；无法解析时原样返回。 */
    fun shiftCount(count: String?, delta: Int): String? =
        count?.toIntOrNull()?.let { (it + delta).coerceAtLeast(0).toString() } ?: count

    private fun showComments(item: VideoItemBean) {
        val id = item.id ?: return
        // The dialog receives the id and any comment data from the detail; placeholders pass null.
        DouyinCommentDialog.newInstance(id, (item as? VideoDetailBean)?.comment)
            .show(childFragmentManager, "douyin_comment")
    }

    private fun showEpisodeSheet() {
        // A second sheet is not opened.
        if (episodeSheet() != null) return
        // 没有分集时按单集展示
        val list = if (episodes.isEmpty()) {
            arrayListOf(VideoDetailBean.MultiLinks().apply { name = "1" })
        } else {
            ArrayList(episodes)
        }
        // The sheet opens on the playing episode.
        ShortDramaEpisodeSheet.newInstance(list, currentEpisodeId())
            .show(childFragmentManager, "short_drama_episodes")
    }

    /** 把整部剧展开成分集列表：选中集放完整详情，其余放占位。 */
    private fun showEpisodes(detail: VideoDetailBean) {
        val list = ShortDramaEpisodes.of(detail) ?: emptyList()
        // The selected episode gets the full detail; the others are placeholders that loadDetail
        // fills later.
        val selected = if (list.isEmpty()) 0 else ShortDramaEpisodes.selectedIndex(list)
        val items = ArrayList<VideoItemBean>()
        if (list.isEmpty()) {
            items.add(detail)
        } else {
            for (index in list.indices) {
                items.add(if (index == selected) detail else placeholderOf(detail))
            }
        }
        episodes = list
        restoreEpisodeId = null
        // The start offset is used once: the argument is zeroed so a later reload does not seek
        // again.
        if (startPositionMs > 0L && (arguments?.getLong(KEY_START_POSITION) ?: 0L) > 0L) {
            seekPendingPosition = selected
            arguments?.putLong(KEY_START_POSITION, 0L)
        }
        // A drama is a fixed list with no further pages.
        hasMore = false
        stopCurrent()
        // Calls the base method directly, bypassing this class's override, which would stop again
        // and insert a start item.
        super.didRequestComplete(items)
        rv_content.scrollToPosition(selected)
    }

    /** 弹出线路选择：只有正在播放的那条视频才能切换线路。 */
    private fun showLinePicker(position: Int) {
        val video = adapter.data.getOrNull(position) as? VideoDetailBean
        // Lines can only be switched on the playing item after its detail has loaded.
        if (video == null || position != playingPosition) {
            ToastUtils.showToast("视频还没加载好，暂时不能切换线路")
            return
        }
        val lines = video.play_links.orEmpty()
        if (lines.isEmpty()) {
            ToastUtils.showToast(getString(R.string.error_lines))
            return
        }
        // The dialog gets the line names and marks the line playing now.
        DouyinLineDialog.newInstance(position, ArrayList(lines.map { it.name.orEmpty() }), playingLine)
            .show(childFragmentManager, "douyin_line")
    }

    /** 按金币卖时显示的付费点：会暂停播放，认的是当前正在播放的位置。 */
    internal fun showPaywall(video: VideoDetailBean, ended: Boolean) {
        rv_content.removeCallbacks(previewLimitCheck)
        val pos = playingPosition
        // A wall for another position is dropped; one for this position is reused with its flags.
        if (paywall?.position != pos) clearPaywall()
        val wall = paywall ?: Paywall(pos, video, paywallLinkId(pos, video)).also { paywall = it }
        wall.video = video
        // The ended flag is only ever set here, never cleared.
        if (ended) wall.reachedLimit = true
        pauseForPaywall(wall)
        val overlay = ShortDramaEpisodes.sellsByCoins(video)
        // 有弹窗开着，或不按金币卖且剧集抽屉在时，先不弹
        wall.deferred = popupOpen() || (!overlay && episodeSheet() != null)
        if (wall.deferred) return
        // Coin-sold videos get the overlay; others get the VIP dialog.
        if (overlay) showOverlay(wall) else showVipDialog(wall)
    }

    /** 遮在播放器上的金币解锁遮罩：单集价、整剧价和当前余额。 */
    internal fun showOverlay(wall: Paywall) {
        // Reuses the stored container; otherwise it uses the holder's item view, and nothing is
        // drawn when no holder is bound.
        val box = wall.container
            ?: rv_content.findViewHolderForAdapterPosition(wall.position)?.itemView as? ViewGroup ?: return
        wall.container = box
        wall.shown = true
        val v = wall.video
        val info = ShortDramaUnlockOverlay.UnlockInfo(
            episodeCoins(v, wall.linkId),
            ShortDramaEpisodes.wholePrice(v)?.toString() ?: "",
            MyApp.userInfo?.balance?.takeIf { it.isNotBlank() }
        )
        // 余额还没有时补查一次
        if (info.balance == null && !wall.balanceRequested) {
            wall.balanceRequested = true
            refreshOverlayBalance(wall)
        }
        ShortDramaUnlockOverlay.show(box, info, object : ShortDramaUnlockOverlay.Listener {
            // Both the episode and the series buttons open the same unlock sheet.
            override fun onEpisode() = onPaywallBuy(wall)
            override fun onSeries() = onPaywallBuy(wall)

            override fun onVip() {
                // The VIP button of an overlay whose wall was replaced does nothing.
                if (paywall !== wall) return
                wall.checkPending = true
                wall.scope = UnlockScope.ALL
                ShortDramaUnlockSheet.showVipSheet(childFragmentManager)
            }

            override fun onClose() = onOverlayClosed(wall)
        })
    }

    /** 不按金币卖时弹 VIP 套餐弹窗。 */
    private fun showVipDialog(wall: Paywall) {
        // shown is set before the state-saved check, so the wall counts as shown even when the
        // dialog cannot open now.
        wall.shown = true
        if (childFragmentManager.isStateSaved) return
        if (childFragmentManager.findFragmentByTag("short_drama_vip_dialog") == null) {
            ShortDramaVipDialog.newInstance(wall.linkId).show(childFragmentManager, "short_drama_vip_dialog")
        }
    }

    /** 弹金币解锁的选价弹窗；已有相关弹窗或别的弹层开着时不弹。 */
    private fun showPriceDialog(video: VideoDetailBean, previewEnd: Boolean) {
        // Nothing opens in the background or when a price, recharge or VIP dialog is already open.
        if (!isResumed() || isHidden() ||
            childFragmentManager.findFragmentByTag("vipDialog") != null ||
            childFragmentManager.findFragmentByTag("douyin_recharge") != null ||
            childFragmentManager.findFragmentByTag("short_drama_vip_sheet") != null) return
        // A comment or share popup defers the dialog to onPopupClosed.
        priceDialogDeferred = popupOpen()
        if (priceDialogDeferred) return
        // Arms the entitlement check for the next resume, since the purchase happens in other
        // screens.
        entitlementCheckPending = true
        reshowPriceDialog = false
        dismissLinePicker()
        val title = if (previewEnd) "试看结束" else "温馨提示"
        val err = video.play_error.orEmpty()
        val errType = video.play_error_type.orEmpty()
        // The buy action runs buyVideo; the VIP action goes through showVipSheet, which records
        // the video for refresh.
        UpgradePriceDialog(
            previewEnd,
            title,
            err,
            errType,
            "当前余额：${MyApp.userInfo?.balance ?: 0}金币",
            "${video.money ?: 0}金币解锁",
            { buyVideo(video) }
        ).apply {
            setOnOpenVip { showVipSheet(video) }
        }.show(childFragmentManager, "vipDialog")
    }

    /** 打开充值弹窗，并记下本次要买的视频。 */
    private fun showRecharge(video: VideoDetailBean) {
        val id = video.id ?: return
        // A second recharge dialog is not opened and the target id is not replaced.
        if (childFragmentManager.findFragmentByTag("douyin_recharge") != null) return
        rechargeVideoId = id
        RechargeDialog.newInstance().show(childFragmentManager, "douyin_recharge")
    }

    /** 打开 VIP 抽屉，并记下本次要买的视频。 */
    private fun showVipSheet(video: VideoDetailBean) {
        val id = video.id ?: return
        // The sheet is not shown after state is saved or when one is already open.
        if (childFragmentManager.isStateSaved) return
        if (childFragmentManager.findFragmentByTag("short_drama_vip_sheet") != null) return
        // The recharge id replaces the pending check, so onRechargeClosed refreshes this video
        // instead.
        entitlementCheckPending = false
        rechargeVideoId = id
        ShortDramaUnlockSheet.showVipSheet(childFragmentManager)
    }

    private fun startChapterId(video: VideoDetailBean): String? {
        // episodeMode reports the playing episode; other modes report the drama's selected
        // episode, or null for non-drama details.
        if (episodeMode) return currentEpisodeId()
        val episodes = ShortDramaEpisodes.of(video) ?: return null
        // 取剧集列表里选中的那一集
        return episodes[ShortDramaEpisodes.selectedIndex(episodes)].id
    }

    /** 接口返回里的 status："y" 为 true，"n" 为 false，其余为 null。 */
    private fun statusOf(data: Any?): Boolean? {
        // Only a map response with status y or n gives an answer; anything else returns null.
        val status = (data as? Map<*, *>)?.get("status")
        return when (status) {
            "y" -> true
            "n" -> false
            else -> null
        }
    }

    internal fun switchLine(video: VideoDetailBean, badUrl: String?) {
        val links = video.play_links.orEmpty()
        // Finds the line that failed by comparing its URL for the current access level.
        val failed = links.indexOfFirst { playUrl(video, it) == badUrl }
        // 下一条线路，到末尾后回到第一条
        val nextIndex = if (failed >= 0) (failed + 1) % links.size else -1
        val next = links.getOrNull(nextIndex)
        val nextUrl = next?.let { playUrl(video, it) }
        // 线路都试过了或没有可用地址时，提示重试
        if (lineRetries >= links.size - 1 || nextUrl.isNullOrBlank()) {
            startTracker.failPlayer(playingPosition, startChapterId(video), currentPlayer?.lastStartError ?: 0)
            showRetry("播放失败，点击重试")
            return
        }
        lineRetries++
        playingLine = nextIndex
        // 换下一条线路从原进度继续播
        startTracker.onLineSwitched(playingPosition, video.id)
        // The same player view is reused and resumes from resumePositionMs.
        currentPlayer?.setUp(nextUrl, true, null, videoPlayHeader, video.name.orEmpty())
        currentPlayer?.setSeekOnStart(resumePositionMs)
        currentPlayer?.startPlayLogic()
    }

    private fun showRetry(msg: String?) {
        // Does nothing when the playing holder is not bound; null hides the text.
        val holder = rv_content.findViewHolderForAdapterPosition(playingPosition) as? BaseViewHolder ?: return
        holder.setText(R.id.tv_play_error, msg)
        holder.setGone(R.id.tv_play_error, msg == null)
    }

    private fun showShare(item: VideoItemBean) {
        val id = item.id ?: return
        // The dialog gets the id, cover and any share info from the detail.
        ShareDialog.newInstance(id, item.img_x, (item as? VideoDetailBean)?.share_info)
            .show(childFragmentManager, "douyin_share")
    }

    /** 停掉当前这条：上报观看记录、释放播放器、取消权限查询并复位状态。 */
    private fun stopCurrent() {
        dramaUi?.stopBoost()
        nextEpisodePending = false
        // Runs before playingPosition changes, so history reports the item being left.
        if (shortDrama) clearPaywall()
        history.report(adapter.data.getOrNull(playingPosition))
        startTracker.abandon()
        contentTaskTracker.c()
        lastContentTaskSample = 0
        releasePlayer()
        entitlementJob?.let { it.cancel() }
        entitlementJob = null
        entitlementCheckPending = false
        reshowPriceDialog = false
        priceDialogDeferred = false
        // -1 marks no item as playing, so selectPage will treat any position as new.
        playingPosition = -1
    }

    internal fun syncOtherFeeds(
        id: String,
        uiProperty: KMutableProperty1<VideoDetailBean, String>,
        counterProperty: KMutableProperty1<VideoDetailBean, String>,
    ) {
        // Reads the updated flag and count from this feed's copy and passes them to the host for
        // the other feeds.
        val target = adapter.data.firstOrNull { it.id == id && it is VideoDetailBean } as? VideoDetailBean ?: return
        val newUi = uiProperty.get(target)
        val newCount = counterProperty.get(target)
        val host = feedHost ?: return
        // 把同一视频的新状态同步到其他信息流
        host.forEachOtherFeed(this, FeedSyncHandler(id, uiProperty, newUi, newCount, counterProperty))
    }

    /** 待起播的视频在列表里就返回它的位置，不在就补到列表顶部。 */
    private fun takeStartPosition(list: MutableList<VideoItemBean>): Int {
        val item = pendingStartItem ?: return 0
        pendingStartItem = null
        // For example, if the start item sits at index 5 of the first page, the feed opens at 5;
        // if absent, it is inserted at 0 and its id recorded.
        val index = list.indexOfFirst { it.id == item.id }
        if (index >= 0) return index
        list.add(0, item)
        item.id?.let { injectedIds.add(it) }
        return 0
    }

    private fun toggleCleanMode() {
        cleanMode = !cleanMode
        // Every item is rebound so that all overlays follow the new mode.
        adapter.notifyItemRangeChanged(0, adapter.data.size, "clean_mode")
        feedHost?.onCleanModeChanged(this, cleanMode)
    }

    private fun toggleFavorite(video: VideoDetailBean) {
        toggleInteraction(video, hasFavoriteProperty, favoriteProperty, { onSuccess, onError ->
            interactionJob = HomeDataHelper.doFavorite(video.id, onSuccess, onError)
        })
    }

    private fun toggleInteraction(
        video: VideoDetailBean,
        flag: KMutableProperty1<VideoDetailBean, String>,
        count: KMutableProperty1<VideoDetailBean, String>,
        send: ((Any?) -> Unit, (Exception) -> Unit) -> Unit,
        onResolved: (Boolean) -> Unit = {}
    ) {
        val id = video.id ?: return
        val key = "${flag.name}:$id"
        // A repeated tap while this toggle is in flight is ignored.
        if (!pendingActions.add(key)) return

        val wasActive = flag.get(video) == "y"

        // Writes the given state to every loaded copy of the video, adjusting the counter only on a change
        fun switchTo(active: Boolean) {
            applyToAll(id) { item ->
                if ((flag.get(item) == "y") == active) return@applyToAll
                flag.set(item, if (active) "y" else "n")
                val current = count.get(item).toLongOrNull() ?: 0L
                count.set(item, (if (active) current + 1 else (current - 1).coerceAtLeast(0)).toString())
            }
        }

        // The opposite state is shown at once, before the server answers.
        switchTo(!wasActive)

        send(
            { response ->
                pendingActions.remove(key)
                if (view != null) {
                    // A response without a clear status keeps the optimistic state.
                    statusOf(response)?.let { active ->
                        switchTo(active)
                        // The resolved state is copied to the other feeds.
                        syncOtherFeeds(id, flag, count)
                        onResolved(active)
                    }
                }
            },
            {
                // On error the detail is refetched, but the callback restores the old state
                // regardless of what came back.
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
            VideoDetailBean::has_love,
            VideoDetailBean::love_count,
            LoveRequest(video, this)
        ) { liked ->
            if (!liked && api == "movie/love") refreshLoveList()
        }
    }

    private fun togglePlay() {
        val item = adapter.data.getOrNull(playingPosition) ?: return
        // A slot without a detail fetches one instead of playing.
        if (item !is VideoDetailBean) {
            // Items without detail cannot play yet; loadDetail is not repeated while
            // detailJob?.isActive is true.
            if (detailJob?.isActive != true) loadDetail()
            return
        }
        // A short drama past its limit shows the paywall instead of playing.
        if (shortDrama && paywall?.reachedLimit == true) {
            showPaywall(item, true)
            return
        }
        currentPlayer?.also {
            when {
                it.isPlaying -> it.playToPause()
                it.currentState == GSYVideoView.CURRENT_STATE_PAUSE -> it.pauseToResume()
                it.currentState == GSYVideoView.CURRENT_STATE_NORMAL
                        || it.currentState == GSYVideoView.CURRENT_STATE_ERROR ->
                    play(item, 0, if (playbackEnded) 0L else resumePositionMs)
            }
        } ?: play(item)
    }

    private fun unbindPaywall(container: View) {
        // The active wall's container clears the whole wall; any other container only loses its
        // overlay.
        if (container == paywall?.container) {
            clearPaywall()
        } else if (container is ViewGroup) {
            ShortDramaUnlockOverlay.hide(container)
        }
    }

    internal fun unlockPaywall(wall: Paywall, bean: VideoDetailBean) {
        val position = wall.position
        // The wall is cleared before the detail is replaced.
        clearPaywall()
        replaceDetail(position, bean)
        when (wall.scope) {
            // A drama unlock keeps every loaded item with the same video id; a VIP unlock (ALL)
            // reloads every other locked item.
            UnlockScope.DRAMA -> resetLockedDetails { index, item -> index == position || item.id == wall.video.id }
            UnlockScope.ALL -> resetLockedDetails { index, _ -> index == position }
            else -> Unit
        }
        if (position == playingPosition) play(bean, 0, wall.positionMs)
    }

    /**
     * Hidden instances skip the first automatic load, which initViews records as
     * initialLoadDeferred.
     */
    override fun autoRefresh() = !isHidden

    fun changePlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        currentPlayer?.speed = speed
        // The preview deadline depends on speed, so it is rescheduled.
        reschedulePreviewCheck()
    }

    override fun didRequestComplete(t: List<VideoItemBean>?) {
        // Later pages append through the base method; only the first page restarts playback.
        if (currentPage > 1) {
            super.didRequestComplete(t)
            return
        }
        stopCurrent()
        // A new first page starts a new set of injected start items.
        injectedIds.clear()
        val list = ArrayList(t ?: emptyList())
        val startPosition = takeStartPosition(list)
        super.didRequestComplete(list)
        // Opens on the start item's position, or on 0.
        if (list.isNotEmpty()) rv_content.scrollToPosition(startPosition)
    }

    override fun getEmptyDataView(): View {
        val emptyDataView = super.getEmptyDataView()
        // Tints the empty-state text for the black background.
        emptyDataView.findViewById<TextView>(R.id.tv_empty_tips)
            .setTextColor(ContextCompat.getColor(rv_content.context, R.color.white70))
        return emptyDataView
    }

    override fun getEmptyTips(): String? = arguments?.getString(KEY_EMPTY_TIPS) ?: super.getEmptyTips()

    override fun getErrorView(): View {
        val errorView = super.getErrorView()
        // Tints the error text for the black background.
        errorView.findViewById<TextView>(R.id.txt_tips)
            .setTextColor(ContextCompat.getColor(rv_content.context, R.color.white70))
        return errorView
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return object : ViewPagerLayoutManager(requireContext(), RecyclerView.VERTICAL) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // After a settled layout whose fully visible page differs from the playing one,
                // selectPage is posted so that it runs outside the layout pass.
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
                // Selection and release of pages go through selectPage, which ignores the playing
                // position.
                override fun onPageSelected(position: Int, isBottom: Boolean) = selectPage(position)
            })
        }
    }

    /**
     * Pull-to-refresh is off for a drama's episode list.
     */
    override fun getRefreshEnable() = !episodeMode

    override fun initViews() {
        // The refresh spinner sits below the status bar plus the given dp offset, moving from 40
        // dp above to 24 dp below that line.
        val refreshTop = ImmersionBar.getStatusBarHeight(this) + dp((arguments?.getInt(KEY_REFRESH_TOP) ?: 0).toDouble())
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
        // Records whether autoRefresh skipped the first load.
        initialLoadDeferred = !autoRefresh()
        childFragmentManager.setFragmentResultListener("share_dialog_closed", viewLifecycleOwner) { _, _ ->
            // Posted so the popup-closed handling runs after the dialog is gone.
            view?.post { onPopupClosed() }
        }
        childFragmentManager.setFragmentResultListener(RechargeDialog.REQUEST_KEY_CLOSED, viewLifecycleOwner) { _, _ ->
            onRechargeClosed()
        }
        if (episodeMode) {
            childFragmentManager.setFragmentResultListener(ShortDramaEpisodeSheet.REQUEST_KEY, viewLifecycleOwner) { _, result ->
                ShortDramaEpisodeSheet.linkIdOf(result)?.let { jumpToEpisode(it) }
            }
            childFragmentManager.setFragmentResultListener(ShortDramaEpisodeSheet.REQUEST_KEY_CLOSED, viewLifecycleOwner) { _, _ ->
                view?.post { onPopupClosed() }
            }
        }
        if (shortDrama) {
            // Short drama results feed the paywall; closing a VIP recharge arms a wall recheck.
            childFragmentManager.setFragmentResultListener(ShortDramaUnlockSheet.REQUEST_KEY, viewLifecycleOwner) { _, result ->
                onUnlockResult(result)
            }
            childFragmentManager.setFragmentResultListener(ShortDramaVipDialog.REQUEST_KEY, viewLifecycleOwner) { _, result ->
                onVipDialogResult(result)
            }
            childFragmentManager.setFragmentResultListener("vip_recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
                paywall?.checkPending = true
                resumePaywall()
            }
            // Dismisses any paywall dialog restored from saved state, since the wall itself is not
            // restored.
            dismissPaywallDialogs()
        } else {
            // Outside dramas, closing that recharge dialog runs the deferred popup logic.
            childFragmentManager.setFragmentResultListener("vip_recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
                onPopupClosed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page size comes from params first, then from the arguments, then from the base
        // default.
        pageSize = params["page_size"] ?: arguments?.getInt(KEY_PAGE_SIZE)?.toString() ?: pageSize
        // A saved item takes priority over the start item from the arguments.
        pendingStartItem = savedInstanceState?.getSerializable(KEY_RESTORE_ITEM) as? VideoItemBean ?: startItem
        // Paging starts at the page the opening item came from.
        startPage = pendingStartItem?.realPage ?: 1
        rechargeVideoId = savedInstanceState?.getString(KEY_RECHARGE_VIDEO_ID)
        // Episode id and speed are restored only for episode feeds.
        if (episodeMode && savedInstanceState != null) {
            restoreEpisodeId = savedInstanceState.getString(KEY_RESTORE_EPISODE)
            playbackSpeed = savedInstanceState.getFloat(KEY_PLAYBACK_SPEED, playbackSpeed)
        }
    }

    override fun onDestroyView() {
        // Pending requests are cancelled before the players and the manager for this key are
        // released.
        entitlementJob?.let { it.cancel() }
        entitlementJob = null
        interactionJob?.let { it.cancel() }
        interactionJob = null
        if (shortDrama) clearPaywall()
        dramaUi?.release()
        dramaUi = null
        contentTaskTracker.c()
        lastContentTaskSample = 0L
        releasePlayer()
        DouyinVideoManager.releaseAllVideos(playerKey)
        DouyinVideoManager.removeManager(playerKey)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses; the first show runs the deferred load; later shows resume and request a
        // layout so that the visible page is checked.
        if (hidden) {
            pausePlayback()
        } else if (initialLoadDeferred) {
            // The first load was skipped while hidden, so it runs on the first show
            initialLoadDeferred = false
            mSwipeLayout.setRefreshing(true)
            refresh()
        } else if (isResumed) {
            resumePlayback()
            rv_content.requestLayout()
        }
    }

    override fun onPause() {
        // Stops elapsed time from counting across the pause.
        lastContentTaskSample = 0L
        super.onPause()
        // When hidden, onHiddenChanged has already paused.
        if (!isHidden) pausePlayback()
    }

    fun onPopupClosed() {
        // A deferred wall wins; it reopens only if its position is still playing.
        paywall?.takeIf { it.deferred }?.also {
            it.deferred = false
            if (it.position == playingPosition) showPaywall(it.video, it.reachedLimit)
            return
        }
        // Otherwise a deferred price dialog returns only for a locked item that reached its end.
        if (!priceDialogDeferred) return
        priceDialogDeferred = false
        currentDetail()?.takeIf {
            !it.fullAccess && playbackEnded
        }?.let { showPriceDialog(it, true) }
    }

    override fun onResume() {
        super.onResume()
        // Hidden instances resume through onHiddenChanged instead.
        if (!isHidden) resumePlayback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (adapter.data.getOrNull(playingPosition)?.let { placeholderOf(it) } ?: pendingStartItem)
            ?.let { outState.putSerializable(KEY_RESTORE_ITEM, it) }
        outState.putString(KEY_RECHARGE_VIDEO_ID, rechargeVideoId)
        if (episodeMode) {
            // Falls back to the episode being restored when none is playing yet.
            outState.putString(KEY_RESTORE_EPISODE, currentEpisodeId() ?: restoreEpisodeId)
            outState.putFloat(KEY_PLAYBACK_SPEED, playbackSpeed)
        }
    }

    override fun bindConvert(helper: BaseViewHolder, item: VideoItemBean, payloads: List<Any>) {
        // Each payload updates only its part: clean mode, cover, overlay or counters.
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

    override fun refresh() {
        // Refreshing without a pending item returns to the start item's page.
        if (pendingStartItem == null) startPage = startItem?.realPage ?: 1
        super.refresh()
    }

    override fun request(): Job? {
        if (episodeMode) return requestEpisodes()
        if (api == "movie/shortList") return requestShortList()
        // Records which account the love list was loaded for.
        if (api == "movie/love") loveListOwnerKey = currentAccountKey()
        loadJob?.let { it.cancel() }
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
        val item = adapter.data.getOrNull(position) as? VideoDetailBean ?: return
        val lines = item.play_links ?: return
        val link = lines.getOrNull(line) ?: return
        val lineId = link.id ?: ""
        val context = AppContext.context
        context.getSharedPreferences("default_storage", Context.MODE_PRIVATE).edit()
            .putString("default_line", lineId)
            .apply()
        // Other positions only remember the choice.
        if (position != playingPosition) return
        rememberPosition()
        play(item, line)
    }

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        val player = helper.getView<DouyinPlayerView>(R.id.video_player)
        // Binds the player to this fragment's manager key.
        player.managerKey = playerKey
        player.setForegroundCheck {
            val fragment = this@DouyinFeedFragment
            // The player asks this before acting and gets true only while the fragment is resumed,
            // shown and attached.
            fragment.isResumed && !fragment.isHidden && fragment.view?.parent != null
        }
        player.setHideTopLayoutWhenSmall(true)
        player.loadCoverImageFitCenter(item.img_x.orEmpty())
        // 集中拦截每次播放态切换，命中则保存播放进度
        player.onToggleClickListener = {
            if (helper.bindingAdapterPosition == playingPosition) rememberPosition()
        }
        // Reused holders start with an empty progress bar and no error text.
        resetProgress(helper)
        helper.setGone(R.id.tv_play_error, true)
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.tv_play_error)) {
            helper.setGone(R.id.tv_play_error, true)
            detailAt(helper)?.let { video ->
                if (helper.bindingAdapterPosition == playingPosition) play(video, 0)
            } ?: run { if (helper.bindingAdapterPosition == playingPosition) loadDetail() }
        }
        // Seek events go to a listener holding this holder and fragment.
        helper.getView<SeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(ProgressSeekListener(helper, this))
        // Love and favorite act only on loaded details.
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.ll_love)) { detailAt(helper)?.let { toggleLove(it) } }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.ll_favorite)) { detailAt(helper)?.let { toggleFavorite(it) } }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.ll_comment)) {
            adapter.data.getOrNull(helper.bindingAdapterPosition)?.let(::showComments)
        }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.ll_share)) {
            adapter.data.getOrNull(helper.bindingAdapterPosition)?.let(::showShare)
        }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.ll_switch_line)) { showLinePicker(helper.bindingAdapterPosition) }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.iv_clean_mode)) { toggleCleanMode() }
        CommonUtils.setOnSingleClick(helper.getView<View>(R.id.tv_vip)) {
            // 短剧走解锁弹窗；其它内容弹付费弹窗
            detailAt(helper)?.let { video ->
                if (shortDrama) openPaywall(helper.bindingAdapterPosition, video) else showPriceDialog(video, false)
            }
        }
        // Drama items open the episode list from their position.
        dramaUi?.setUpItem(helper) { openAllEpisodes(it) }
        // 短剧：解除复用卡片上残留的试看拦截
        if (shortDrama) unbindPaywall(helper.itemView)
        applyCleanMode(helper)
        bindOverlay(helper, item)
    }

    override fun getItemLayoutId() = R.layout.item_douyin_feed

    /**
     * Base load-more is off; paging comes from maybeLoadMore on page selection.
     */
    override val loadMoreEnable = false

    override fun onStart() {
        super.onStart()
        // Network recovery is watched only while started.
        networkWatcher.register(requireContext())
    }

    override fun onStop() {
        networkWatcher.unregister(requireContext())
        // Pauses this key's players before deciding whether to release them.
        DouyinVideoManager.onPause(playerKey)

        // 页面不可见且宿主不要求保留播放器时，记下进度并释放播放器
        val keepsPlayer = feedHost?.keepsPlayerWhenStopped(this@DouyinFeedFragment) == true
        // The host's isShowing answer is used when there is one; otherwise isHidden decides.
        if ((feedHost?.isShowing(this@DouyinFeedFragment)?.not() ?: isHidden) && !keepsPlayer) {
            currentPlayer?.let {
                rememberPosition()
                DouyinVideoManager.releaseAllVideos(playerKey)
            }
        }
        super.onStop()
        // The playing item is reported after stopping.
        history.report(adapter.data.getOrNull(playingPosition))
    }

    /**
     * Holds the state of one paywall episode, tied to one position and link id; code compares
     * walls by identity to ignore stale callbacks.
     */
    class Paywall(val position: Int,
                  var video: VideoDetailBean,
                  val linkId: String?) {
        /**
         * True while the overlay or VIP dialog is up.
         */
        var shown = false
        /**
         * Set when another popup delayed showing; onPopupClosed then shows the wall.
         */
        var deferred = false
        var checkPending = false
        var bought = false
        var reachedLimit = false
        var balanceRequested = false
        /**
         * Starts at the narrowest scope and only widens.
         */
        var scope = UnlockScope.EPISODE
        var container: ViewGroup? = null
        /**
         * Holds the paused position that unlockPaywall resumes from.
         */
        var positionMs = 0L
        var job: Job? = null
        /**
         * Fixed from the first video, even when video is replaced later.
         */
        val dramaId = video.id.orEmpty()

    }

    companion object {
        /**
         * Builds a drama episode feed: the detail endpoint, the episode query, a start offset, and
         * both drama flags set.
         */
        fun newEpisodes(dramaId: String, linkId: String?, startPosition: Long, refreshTopOffsetDp: Int): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_API, "movie/detail")
                    putSerializable(KEY_PARAMS, ShortDramaEpisodes.query(dramaId, linkId))
                    putLong(KEY_START_POSITION, startPosition)
                    putInt(KEY_REFRESH_TOP, refreshTopOffsetDp)
                    putBoolean(KEY_SHORT_DRAMA, true)
                    putBoolean(KEY_EPISODES, true)
                }
            }
        }

        /**
         * Builds the hot feed: the search endpoint with empty params, 24 items a page, and the hot
         * module on its first page.
         */
        fun newHotInstance(refreshTopOffsetDp: Int, emptyTips: String? = null): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_API, "movie/search")
                    putSerializable(KEY_PARAMS, HashMap<String, String>())
                    putInt(KEY_PAGE_SIZE, 24)
                    putInt(KEY_REFRESH_TOP, refreshTopOffsetDp)
                    putString(KEY_EMPTY_TIPS, emptyTips)
                    putBoolean(KEY_HOT_MODULE, true)
                }
            }
        }

        /**
         * Builds a general feed for any list endpoint, optionally opening on startItem.
         */
        fun newInstance(api: String, params: HashMap<String, String>, pageSize: Int, refreshTopOffsetDp: Int, startItem: VideoItemBean? = null, emptyTips: String? = null, shortDrama: Boolean = false): DouyinFeedFragment {
            return DouyinFeedFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_API, api)
                    putSerializable(KEY_PARAMS, params)
                    putInt(KEY_PAGE_SIZE, pageSize)
                    putInt(KEY_REFRESH_TOP, refreshTopOffsetDp)
                    putSerializable(KEY_START_ITEM, startItem)
                    putString(KEY_EMPTY_TIPS, emptyTips)
                    putBoolean(KEY_SHORT_DRAMA, shortDrama)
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
            // Copies the tag list so the copy does not share the source list.
            it.tags = item.tags?.let { tags -> ArrayList(tags) }
            it.love_count = item.love_count
            it.realPage = item.realPage
        }

    }
}
