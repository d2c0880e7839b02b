package com.solrifen.media.movecartoons.ui.index.video.feed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import b.a.a.a.a.h1
import b.a.a.a.a.w
import b.p.a.h
import c.a.i1
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.bean.response.tag.TagBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import com.solrifen.media.movecartoons.ui.search.ModuleDetailActivity
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger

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

private val playerKeys = AtomicInteger()

// Payloads for partial item updates
private const val PAYLOAD_COVER = "cover"
private const val PAYLOAD_INTERACTION = "interaction"
private const val PAYLOAD_DETAIL = "detail"
private const val PAYLOAD_CLEAN_MODE = "clean_mode"

private const val TAG_PRICE_DIALOG = "vipDialog"

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    private val api: String by lazy { arguments?.getString(KEY_API).orEmpty() }
    private val params: HashMap<String, String> by lazy {
        @Suppress("UNCHECKED_CAST")
        arguments?.getSerializable(KEY_PARAMS) as? HashMap<String, String> ?: hashMapOf()
    }
    private val startItem: VideoItemBean? by lazy { arguments?.getSerializable(KEY_START_ITEM) as? VideoItemBean }
    internal val shortDrama: Boolean by lazy { arguments?.getBoolean(KEY_SHORT_DRAMA) == true }
    private val contentTaskTracker = w()
    private var lastContentTaskSample = 0L
    private val hotModule: Boolean by lazy { arguments?.getBoolean(KEY_HOT_MODULE) == true }

    private val episodeMode: Boolean by lazy { arguments?.getBoolean(KEY_EPISODES) == true }
    private var episodes: List<VideoDetailBean.MultiLinks> = emptyList()
    private val startPositionMs: Long by lazy { arguments?.getLong(KEY_START_POSITION) ?: 0L }
    /**
     * -1 means no seek is pending.
     */
    private var seekPendingPosition = -1

    private var resumePositionMs = 0L

    internal var playbackEnded = false
    private var playbackSpeed = 1.0f
    private var rechargeVideoId: String? = null
    private var startPage = 1
    private val injectedIds = HashSet<String>()
    private var interactionRefreshId: String? = null
    private var entitlementCheckPending = false
    private var entitlementJob: i1? = null
    internal var interactionJob: i1? = null
    private var networkRetryJob: i1? = null
    internal var loveListDirty = false
    private var loveListOwnerKey: String? = null
    private var detailJob: i1? = null
    private var pendingStartItem: VideoItemBean? = null
    private var initialLoadDeferred = false
    internal var hotQuery: HashMap<String, String>? = null
    internal var paywall: Paywall? = null
    private val videoPlayHeader by lazy { VideoPlayHeader() }
    private val completeTracker = h1()
    private val history by lazy { WatchHistoryReporter(if (shortDrama) "short" else "douyin") }
    internal val startTracker = ContentStartTracker()
    private var hasMore = true
    internal var playingPosition = -1

    private var playingLine = 0
    private var lineRetries = 0
    private var reshowPriceDialog = false
    private var priceDialogDeferred = false
    internal var replayPending = false
    internal var seeking = false

    private var shortListSeed: String? = null
    internal val previewLimitCheck: Runnable = Runnable {
        // The check runs only while the fragment is in the foreground and the current detail's
        // mode asks for it. A null from stampIfNeeded means nothing runs.
        if (isForeground() && player()?.current()?.video?.detail?.mode?.needCheck() == true) {
            history.stampIfNeeded()?.run(api)
        }
    }
    private var dramaUi: ShortDramaFeedUi? = null
    private var restoreEpisodeId: String? = null
    var cleanMode = false
        private set
    private val cleanModeHiddenIds = intArrayOf(
        R.id.v_scrim_top, R.id.v_scrim_bottom, R.id.ll_actions, R.id.ll_info, R.id.ll_progress
    )
    private var nextEpisodePending = false
    internal val pendingActions = HashSet<String>()
    internal var currentPlayer: DouyinPlayerView? = null
    /**
     * The counter is shared by every instance, so each feed gets its own key: the first is
     * "douyin_feed_1", the next "douyin_feed_2", and two live feeds never share one.
     */
    private val playerKey = "douyin_feed_" + playerKeys.incrementAndGet()
    private val networkWatcher = NetworkRecoveryWatcher {
        // Recovery handling is posted to the UI thread and is dropped when the fragment has no
        // activity.
        activity?.runOnUiThread { onNetworkRecovered() }
    }

    /** Hides the overlay views in clean mode; in short drama mode the bottom progress bar is faded out too. */
    private fun applyCleanMode(helper: BaseViewHolder) {
        // BaseViewHolder.setVisible switches between VISIBLE and INVISIBLE, so hidden overlays
        // keep their layout space and nothing shifts when clean mode toggles.
        cleanModeHiddenIds.forEach { helper.setVisible(it, !cleanMode) }
        helper.getView<View>(R.id.iv_clean_mode)?.isSelected = cleanMode
        if (shortDrama) {
            helper.getView<View>(R.id.video_player)
                .findViewById<View>(R.id.bottom_progressbar)
                ?.alpha = if (cleanMode) 0f else 1f
        }
    }

    /** Applies [change] to every loaded item with this id and rebinds its interaction views. */
    internal fun applyToAll(id: String, change: (VideoDetailBean) -> Unit) {
        adapter.data.forEachIndexed { index, item ->
            if (item.id == id && item is VideoDetailBean) {
                change(item)
                // The interaction payload asks for a partial rebind of the like and favorite views
                // only, so the cell's other views are not rebound. Every loaded copy of the same
                // id is updated.
                adapter.notifyItemChanged(index, PAYLOAD_INTERACTION)
            }
        }
    }

    private fun bindInteraction(helper: BaseViewHolder, item: VideoItemBean) {
        val detail = item as? VideoDetailBean
        // Only the exact string "y" marks the icon as selected; null or any other value leaves it
        // unselected.
        helper.getView<View>(R.id.iv_love)?.isSelected = detail?.has_love == "y"
        helper.setText(R.id.tv_love, loveText(item))
        helper.getView<View>(R.id.iv_favorite)?.isSelected = detail?.has_favorite == "y"
        helper.setText(R.id.tv_favorite, countText(detail?.favorite, "收藏"))
    }

    private fun bindOverlay(helper: BaseViewHolder, item: VideoItemBean) {
        helper.getView<android.widget.TextView>(R.id.tv_vip)?.let { vip ->
            val detail = item as? VideoDetailBean
            // Items that are not details, or where pillText returns null, hide the pill with GONE.
            val text = detail?.let { pillText(helper.bindingAdapterPosition, it) }
            vip.text = text
            vip.visibility = if (text != null) View.VISIBLE else View.GONE
        }
        val drama = dramaUi
        if (drama == null) {
            helper.setText(R.id.tv_title, item.name)
            bindTags(helper, item.tags)
            h.S1(this).s((item as? VideoDetailBean)?.video_user?.img).f0()
                .U(helper.getView<ImageView>(R.id.iv_avatar))
        } else {
            if (episodeMode) {
                // Episode label follows the adapter position
                val pos = helper.bindingAdapterPosition
                // With no episodes the range is 0..-1 and holds nothing, so an empty list or an
                // unbound position of -1 falls back to "1" rather than indexing out of bounds.
                val ep = if (pos in 0..episodes.size - 1) {
                    ShortDramaEpisodes.label(episodes, pos)
                } else {
                    "1"
                }
                // The total is never shown as 0; an empty episode list still counts as 1.
                drama.bindInfo(helper, item.name, ep, episodes.size.coerceAtLeast(1))
            } else {
                val detail = item as? VideoDetailBean
                val eps = ShortDramaEpisodes.of(detail)
                // No label until the detail is loaded
                val ep = detail?.let { eps?.let { list -> ShortDramaEpisodes.label(list, ShortDramaEpisodes.selectedIndex(list)) } ?: "1" }
                // A loaded detail with no episode list gets label "1" out of 1, while an unloaded
                // item gets no label at all.
                drama.bindInfo(helper, item.name, ep, eps?.size ?: 1)
            }
        }
        bindInteraction(helper, item)
    }

    /** Fills the tag row; tapping a tag opens its module page. */
    private fun bindTags(helper: BaseViewHolder, tags: List<TagBean>?) {
        val container = helper.getView<LinearLayout>(R.id.ll_tags)
        // Holders are reused, so old chips are removed first; otherwise a previous item's tags
        // would pile up.
        container.removeAllViews()
        (tags ?: emptyList()).forEach { tag ->
            val view = layoutInflater.inflate(R.layout.item_douyin_feed_tag, container, false) as TextView
            view.text = "#${tag.name}"
            view.click {
                ModuleDetailActivity.startTag(requireContext(), tag.id, tag.name)
            }
            container.addView(view)
        }
        // A null or empty tag list removes the whole row with GONE.
        helper.setGone(R.id.hsv_tags, tags.isNullOrEmpty())
    }

    /** Buys the video if the balance is enough, otherwise opens the recharge flow. */
    private fun buyVideo(video: VideoDetailBean) {
        MovieDetailsActivity.checkMoneyForBuyVideo(video) { enough ->
            if (!enough) {
                h.T("余额不足请充值")
                // The pending flag is cleared before recharge opens, so a failed balance check
                // does not leave it stuck.
                entitlementCheckPending = false
                showRecharge(video)
                // Returning here means doBuyMovie is never reached when the balance is short.
                return@checkMoneyForBuyVideo
            }
            HomeDataHelper.doBuyMovie(video.id, {
                // The flag is cleared only when doBuyMovie invokes this callback.
                entitlementCheckPending = false
            }, episodeLinkId(video))
        }
    }
}
