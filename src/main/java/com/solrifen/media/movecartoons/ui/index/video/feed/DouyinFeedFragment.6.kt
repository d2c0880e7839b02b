package com.solrifen.media.movecartoons.ui.index.video.feed

import android.view.ViewGroup
import b.a.a.a.a.w
import b.p.a.h
import c.a.i1
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.dialog.RechargeDialog
import com.solrifen.media.movecartoons.ui.dialog.ShareDialog
import com.solrifen.media.movecartoons.ui.dialog.UpgradePriceDialog
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaVipDialog
import kotlin.reflect.KMutableProperty1

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    private var cleanMode = false
    internal var currentPlayer: DouyinPlayerView? = null
    private var dramaUi: ShortDramaFeedUi? = null
    private var entitlementCheckPending = false
    private var entitlementJob: i1? = null
    private var lastContentTaskSample = 0L
    private var lineRetries = 0
    private var nextEpisodePending = false
    internal var paywall: Paywall? = null
    private var pendingStartItem: VideoItemBean? = null
    private var playingLine = 0
    private var priceDialogDeferred = false
    private var rechargeVideoId: String? = null
    private var reshowPriceDialog = false
    private var resumePositionMs = 0L
    private val contentTaskTracker = w()
    private var episodes: List<VideoDetailBean.MultiLinks> = emptyList()
    internal lateinit var previewLimitCheck: Runnable
    private val injectedIds = HashSet<String>()
    internal val startTracker = ContentStartTracker()
    internal var playingPosition = -1

    /** 弹出线路选择：只有正在播放的那条视频才能切换线路。 */
    private fun showLinePicker(position: Int) {
        // Only the row that is playing has a line to switch from, so other rows are rejected.
        val video = adapter.data.getOrNull(position) as? VideoDetailBean
        if (video == null || position != playingPosition) {
            h.P1("视频还没加载好，暂时不能切换线路")
            return
        }
        val lines = video.play_links.orEmpty()
        if (lines.isEmpty()) {
            h.P1(getString(R.string.error_lines))
            return
        }
        DouyinLineDialog.newInstance(position, ArrayList(lines.map { it.name.orEmpty() }), playingLine)
            .show(childFragmentManager, "douyin_line")
    }

    /** 按金币卖时显示的付费点：会暂停播放，认的是当前正在播放的位置。 */
    internal fun showPaywall(video: VideoDetailBean, ended: Boolean) {
        // Stops the pending preview-limit check so it does not fire again while the paywall is up.
        rv_content.removeCallbacks(previewLimitCheck)
        val pos = playingPosition
        if (paywall?.position != pos) clearPaywall()
        // The paywall is reused only for the same playing position; any other position clears the
        // old one first, so one paywall exists at a time.
        val wall = paywall ?: Paywall(pos, video, paywallLinkId(pos, video)).also { paywall = it }
        wall.video = video
        if (ended) wall.reachedLimit = true
        pauseForPaywall(wall)
        val overlay = ShortDramaEpisodes.sellsByCoins(video)
        // 有弹窗开着，或不按金币卖且剧集抽屉在时，先不弹
        wall.deferred = popupOpen() || (!overlay && episodeSheet() != null)
        if (wall.deferred) return
        if (overlay) showOverlay(wall) else showVipDialog(wall)
    }

    /** 解锁的范围。 */
    enum class UnlockScope { EPISODE, DRAMA, ALL }

    /** 遮在播放器上的金币解锁遮罩：单集价、整剧价和当前余额。 */
    internal fun showOverlay(wall: Paywall) {
        // The container is cached on the wall. If the row is not laid out, nothing is shown and
        // shown stays false.
        val box = wall.container
            ?: rv_content.findViewHolderForAdapterPosition(wall.position)?.itemView as? ViewGroup ?: return
        wall.container = box
        wall.shown = true
        val v = wall.video
        val info = ShortDramaUnlockOverlay.UnlockInfo(
            episodeCoins(v, wall.linkId),
            ShortDramaEpisodes.wholePrice(v)?.toString() ?: "",
            MyApp.g.balance?.takeIf { it.isNotBlank() }
        )
        // 余额还没有时补查一次
        if (info.balance == null && !wall.balanceRequested) {
            wall.balanceRequested = true
            refreshOverlayBalance(wall)
        }
        ShortDramaUnlockOverlay.show(box, info, object : ShortDramaUnlockOverlay.Listener {
            override fun onEpisode() = onPaywallBuy(wall)
            override fun onSeries() = onPaywallBuy(wall)

            override fun onVip() {
                // Clicks from an overlay whose paywall has since been cleared or replaced are
                // ignored.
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
        wall.shown = true
        // shown is set even when state is already saved, because showing a dialog after that point
        // would throw.
        if (childFragmentManager.isStateSaved) return
        if (childFragmentManager.findFragmentByTag("short_drama_vip_dialog") == null) {
            ShortDramaVipDialog.newInstance(wall.linkId).show(childFragmentManager, "short_drama_vip_dialog")
        }
    }

    /** 弹金币解锁的选价弹窗；已有相关弹窗或别的弹层开着时不弹。 */
    private fun showPriceDialog(video: VideoDetailBean, previewEnd: Boolean) {
        if (!isResumed() || isHidden() ||
            childFragmentManager.findFragmentByTag("vipDialog") != null ||
            childFragmentManager.findFragmentByTag("douyin_recharge") != null ||
            childFragmentManager.findFragmentByTag("short_drama_vip_sheet") != null) return
        // When another popup is open, the price dialog is only marked as deferred, and no
        // entitlement check is queued.
        priceDialogDeferred = popupOpen()
        if (priceDialogDeferred) return
        entitlementCheckPending = true
        reshowPriceDialog = false
        dismissLinePicker()
        val title = if (previewEnd) "试看结束" else "温馨提示"
        val err = video.play_error.orEmpty()
        val errType = video.play_error_type.orEmpty()
        UpgradePriceDialog(
            previewEnd,
            title,
            err,
            errType,
            "当前余额：${MyApp.g.balance ?: 0}金币",
            "${video.money ?: 0}金币解锁",
            { buyVideo(video) }
        ).apply {
            setOnOpenVip { showVipSheet(video) }
        }.show(childFragmentManager, "vipDialog")
    }

    /** 打开充值弹窗，并记下本次要买的视频。 */
    private fun showRecharge(video: VideoDetailBean) {
        val id = video.id ?: return
        if (childFragmentManager.findFragmentByTag("douyin_recharge") != null) return
        // The id is recorded only after the duplicate-dialog check, so an open recharge dialog
        // keeps its original target.
        rechargeVideoId = id
        RechargeDialog.newInstance().show(childFragmentManager, "douyin_recharge")
    }

    /** 打开 VIP 抽屉，并记下本次要买的视频。 */
    private fun showVipSheet(video: VideoDetailBean) {
        val id = video.id ?: return
        if (childFragmentManager.isStateSaved) return
        if (childFragmentManager.findFragmentByTag("short_drama_vip_sheet") != null) return
        entitlementCheckPending = false
        rechargeVideoId = id
        ShortDramaUnlockSheet.showVipSheet(childFragmentManager)
    }

    private fun startChapterId(video: VideoDetailBean): String? {
        if (episodeMode) return currentEpisodeId()
        val episodes = ShortDramaEpisodes.of(video) ?: return null
        // 取剧集列表里选中的那一集
        return episodes[ShortDramaEpisodes.selectedIndex(episodes)].id
    }

    /** 接口返回里的 status："y" 为 true，"n" 为 false，其余为 null。 */
    private fun statusOf(data: Any?): Boolean? {
        // A non-map response or a missing key also gives null.
        val status = (data as? Map<*, *>)?.get("status")
        return when (status) {
            "y" -> true
            "n" -> false
            else -> null
        }
    }

    private fun switchLine(video: VideoDetailBean, badUrl: String?) {
        val links = video.play_links.orEmpty()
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
        // The counter is raised before switching, so each further failure moves one step closer to
        // the limit above.
        lineRetries++
        playingLine = nextIndex
        // 换下一条线路从原进度继续播
        startTracker.onLineSwitched(playingPosition, video.id)
        currentPlayer?.setUp(nextUrl, true, null, videoPlayHeader, video.name.orEmpty())
        currentPlayer?.setSeekOnStart(resumePositionMs)
        currentPlayer?.startPlayLogic()
    }

    private fun showRetry(msg: String?) {
        val holder = rv_content.findViewHolderForAdapterPosition(playingPosition) as? BaseViewHolder ?: return
        holder.i(R.id.tv_play_error, msg)
        holder.f(R.id.tv_play_error, msg == null)
    }

    private fun showShare(item: VideoItemBean) {
        val id = item.id ?: return
        ShareDialog.newInstance(id, item.img_x, (item as? VideoDetailBean)?.share_info)
            .show(childFragmentManager, "douyin_share")
    }

    /** 停掉当前这条：上报观看记录、释放播放器、取消权限查询并复位状态。 */
    private fun stopCurrent() {
        dramaUi?.stopBoost()
        nextEpisodePending = false
        if (shortDrama) clearPaywall()
        // Must run before playingPosition is reset below, because it looks up the item at that
        // position.
        history.report(adapter.data.getOrNull(playingPosition))
        startTracker.abandon()
        contentTaskTracker.c()
        lastContentTaskSample = 0
        releasePlayer()
        // The job is cancelled before the reference is dropped, so an in-flight entitlement result
        // cannot act on the next video.
        entitlementJob?.let { h.u(it, null, 1, null) }
        entitlementJob = null
        entitlementCheckPending = false
        reshowPriceDialog = false
        priceDialogDeferred = false
        playingPosition = -1
    }

    internal fun syncOtherFeeds(
        id: String,
        uiProperty: KMutableProperty1<VideoDetailBean, String>,
        counterProperty: KMutableProperty1<VideoDetailBean, String>,
    ) {
        // Only VideoDetailBean items carry these properties, and the values read from this feed's
        // copy are pushed to the others.
        val target = adapter.data.firstOrNull { it.id == id && it is VideoDetailBean } as? VideoDetailBean ?: return
        val newUi = uiProperty.get(target)
        val newCount = counterProperty.get(target)
        val host = getHost_2() ?: return
        // 把同一视频的新状态同步到其他信息流
        host.forEachOtherFeed(this) { feed ->
            feed.adapter.data.forEachIndexed { index, item ->
                if (item.id == id && item is VideoDetailBean) {
                    uiProperty.set(item, newUi)
                    counterProperty.set(item, newCount)
                    feed.adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /** 待起播的视频在列表里就返回它的位置，不在就补到列表顶部。 */
    private fun takeStartPosition(list: MutableList<VideoItemBean>): Int {
        val item = pendingStartItem ?: return 0
        // The pending item is used once; later loads start at position 0.
        pendingStartItem = null
        val index = list.indexOfFirst { it.id == item.id }
        if (index >= 0) return index
        // A missing item is inserted at the top, and its id is kept in injectedIds.
        list.add(0, item)
        item.id?.let { injectedIds.add(it) }
        return 0
    }

    private fun toggleCleanMode() {
        cleanMode = !cleanMode
        // The "clean_mode" payload lets rows rebind just that part instead of fully.
        adapter.notifyItemRangeChanged(0, adapter.data.size, "clean_mode")
        getHost_2()?.onCleanModeChanged(this, cleanMode)
    }

    private fun toggleFavorite(video: VideoDetailBean) {
        toggleInteraction(video, VideoDetailBean::is_favorite, VideoDetailBean::favorite, { id, callback ->
            viewModel.favoriteVideo(id, callback)
        })
    }
}
