package com.solrifen.media.movecartoons.ui.index.video.feed

import android.os.Bundle
import android.os.SystemClock
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import b.a.a.a.a.h1
import b.a.a.a.a.w
import b.a.a.a.u.b0.a.a
import c.a.k2.b_2
import c.a.k2.h
import c.a.k2.n_2
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaPlayActivity
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaVipDialog
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    /**
     * Declaration order is significant: scopes are compared by ordinal, and a wall's scope is only
     * ever raised.
     */
    enum class UnlockScope {
        EPISODE,
        DRAMA,
        ALL
    }

    /** 当前正在播放的播放器 */
    internal var currentPlayer: DouyinPlayerView? = null

    /** 恢复播放的位置（毫秒） */
    private var resumePositionMs: Long = 0L

    /** 内容任务追踪器（累计实际播放时长） */
    private val contentTaskTracker = w()

    /** 完播任务追踪器（上报 key 为 id:linkId） */
    private val completeTracker = h1()

    /** 起播计时与请求失败上报 */
    internal val startTracker = ContentStartTracker()

    /** 上次采样内容任务的时间点（按真实流逝时间累计，而不是按回调次数） */
    private var lastContentTaskSample: Long = 0L

    /** 预览超时检查任务 */
    internal val previewLimitCheck = Runnable {
        val current = currentDetail() ?: return@Runnable
        if (getFullAccess(current)) return@Runnable
        val wall = paywall
        when {
            // No paywall is shown while one is already shown, the limit has been reached, or a VIP
            // recheck is pending. Otherwise the limit counts as reached once the position is at or
            // past 10000ms.
            paywall?.shown == true || paywall?.reachedLimit == true -> Unit
            wall?.checkPending == true -> Unit
            else -> {
                val now = currentPlayer?.currentPositionWhenPlaying ?: 0
                showPaywall(current, now >= 10_000)
            }
        }
    }

    /** 短剧分集列表 */
    private var episodes: List<VideoDetailBean.MultiLinks> = emptyList()

    /** 等待充值回调的视频：充值弹窗关闭后刷新该视频的权益 */
    private var rechargeVideoId: String? = null

    /** 当前剧集的付费墙状态 */
    internal var paywall: Paywall? = null

    /** True while the player's seek gesture drags the timeline, to avoid feeding
     *  the per-frame position back into the seek bar the user is dragging. */
    internal var seeking: Boolean = false

    /** True once the current title finishes. */
    internal var playbackEnded: Boolean = false
    private var hasMore: Boolean = false
    internal var playingPosition: Int = 0
    private var detailJob: Job? = null
    private var entitlementJob: Job? = null
    private var reshowPriceDialog = false
    /** Id of the drama last opened in ShortDramaPlayActivity. */
    private var interactionRefreshId: String? = null
    /** Delayed retry after the network comes back. */
    private var networkRetryJob: Job? = null
    private var lineRetries = 0
    /** 等待释放后自动播放下一集 */
    private var nextEpisodePending = false

    /** 点赞数文案 */
    private fun loveText(item: VideoItemBean): String = countText(item.love_count, "点赞")

    /** 距列表末尾不足 3 条时加载更多。 */
    private fun maybeLoadMore(position: Int) {
        val loadJob = this.loadJob
        if (hasMore &&
            loadJob?.isActive != true &&
            position >= adapter.data.size - 3
        ) loadMore()
    }

    /** 用权益校验后的详情替换列表中同 id 的条目；当前条目已解锁时重新播放。 */
    private fun onEntitlementChecked(id: String, detail: VideoDetailBean) {
        // Every entry with this id is replaced, not just the first.
        adapter.data.forEachIndexed { position, entry -> if (entry.id == id) replaceDetail(position, detail) }
        val current = currentDetail() ?: return
        if (current.id == id && getFullAccess(current)) {
            resetLockedDetails { _, item -> item.id == id }
            // The position is remembered before play so the unlocked video resumes where the
            // preview stopped.
            rememberPosition()
            play(current)
        }
    }

    private fun onEpisodeEntitlementChecked(linkId: String, detail: VideoDetailBean) {
        val position = episodes.indexOfFirst { it.id == linkId }
        if (position < 0) return
        // The episode's index is used as its list position in replaceDetail.
        replaceDetail(position, detail)
        if (position == playingPosition && getFullAccess(detail)) {
            resetLockedDetails { playing, _ -> playing == position }
            rememberPosition()
            play(detail)
        }
    }

    private fun onEpisodesFailed(body: Map<String, String>, error: Exception) {
        // The start failure is only reported while the screen is in the foreground, and it is
        // reported at position 0.
        if (isForeground) {
            startTracker.begin(0, body["id"])
            startTracker.failRequest(0, body["link_id"], error)
        }
        didRequestError()
    }

    /** 挂起的自动跳集在释放后于下一帧执行。 */
    private fun onHoldReleased() {
        if (!nextEpisodePending) return
        // The flag is cleared before posting, so the jump runs once. The view check skips it if
        // the view was destroyed before the next frame.
        nextEpisodePending = false
        rv_content.post {
            if (view != null) playNextEpisode()
        }
    }

    /** After the network recovers, retries the current slot after a short delay. */
    private fun onNetworkRecovered() {
        // The retry counter is reset even when the fragment is hidden.
        lineRetries = 0
        if (view == null || !isResumed || isHidden) return
        // Repeated recoveries cancel the earlier job, so only one delayed retry is pending.
        networkRetryJob?.cancel()
        networkRetryJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(500)
            val data = adapter.data.getOrNull(playingPosition) ?: return@launch
            maybeLoadMore(playingPosition)
            val player = currentPlayer
            when {
                // A slot not yet holding a detail loads it, unless a load is already running. A
                // healthy player is left alone.
                data !is VideoDetailBean ->
                    if (detailJob?.isActive != true) loadDetail()
                player == null || player.currentState == GSYVideoView.CURRENT_STATE_ERROR ->
                    play(data)
            }
        }
    }

    /** 关闭解锁遮罩；付费墙没有挂起的购买或校验时一并清除。 */
    private fun onOverlayClosed(wall: Paywall) {
        // Callbacks from a paywall that has since been replaced are ignored.
        if (paywall !== wall) return
        wall.container?.let { ShortDramaUnlockOverlay.hide(it) }
        wall.container = null
        wall.shown = false
        // The paywall stays while a limit, job, recheck or purchase still depends on it.
        if (!wall.reachedLimit && wall.job == null && !wall.checkPending && !wall.bought) {
            clearPaywall()
        }
    }

    /** 记录购买结果并重新校验付费墙。 */
    private fun onPaywallBought(wall: Paywall, bought: Boolean, scope: UnlockScope) {
        // A false result never clears an earlier purchase.
        if (bought) wall.bought = true
        // 解锁范围只升不降。
        if (scope.ordinal > wall.scope.ordinal) wall.scope = scope
        recheckPaywall(wall)
    }

    /** 打开短剧解锁面板；已购买时只重新校验。 */
    private fun onPaywallBuy(wall: Paywall) {
        if (paywall !== wall) return
        if (wall.bought) {
            recheckPaywall(wall)
            return
        }
        val fm = childFragmentManager
        // This avoids a commit after state is saved and a second sheet under the same tag.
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
                video.click,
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
        // Play time is summed from wall-clock gaps between callbacks, and only while the player is
        // playing. The first callback (last sample 0) only sets the baseline. A 5s gap after a
        // stall adds just 2000ms.
        val sampleAt = SystemClock.elapsedRealtime()
        val lastSample = lastContentTaskSample
        if (lastSample > 0 &&
            currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING
        ) {
            // 单次最多累计 2 秒。
            contentTaskTracker.a((sampleAt - lastSample).coerceIn(0, 2_000))
        }
        lastContentTaskSample = sampleAt
        video.curPlayDuration = currentMs
        resumePositionMs = currentMs.toLong()
        playbackEnded = false
        helper.f(R.id.tv_play_error, true)
        if (shortDrama) {
            onPreviewProgress(video, currentMs)
        }
        // id 优先取当前分集；上报 key 为 id + ':' + linkId。
        val linkId = episodeLinkId(video)
        // When the video has a current episode, that episode id is used in place of the video id.
        // Without a link id the key ends in a bare colon, e.g. "42:".
        completeTracker.a(
            linkId ?: video.id,
            "${video.id}:${linkId.orEmpty()}",
            getFullAccess(video),
            resumePositionMs,
            totalMs,
        )
        history.onProgress(video)
        if (!seeking) {
            // 拖动中别把逐帧进度喂回进度条，否则会和用户的手指打架。
            val seekBar = helper.b<SeekBar>(R.id.sb_progress)
            seekBar.max = totalMs
            seekBar.progress = currentMs
            helper.i(R.id.tv_current, CommonUtil.stringForTime(currentMs))
        }
        helper.i(R.id.tv_total, CommonUtil.stringForTime(totalMs))
    }

    /** 按预览剩余时间重新安排预览超时检查。 */
    private fun onPreviewProgress(video: VideoDetailBean, currentMs: Int) {
        if (getFullAccess(video)) return
        // The pending check is removed first, so at most one timeout check is queued at a time.
        rv_content.removeCallbacks(previewLimitCheck)
        val wall = paywall
        // Remaining preview time is divided by the playback speed, with 50ms added. For example,
        // at 9000ms and 2x speed, (10000 - 9000) / 2 + 50 = 550ms. Speed is floored at 0.1 so it
        // can never divide by zero.
        val remainingMs = 10_000 - currentMs
        val speed = currentPlayer?.speed ?: 1f
        val delay = if (wall?.shown == true || wall?.reachedLimit == true || remainingMs <= 0) {
            0L
        } else {
            // 按播放倍速换算剩余时间，多留 50ms 余量。
            (remainingMs / speed.coerceAtLeast(0.1f)).toLong() + 50
        }
        // A check is only posted when it is due within a second. Earlier than that, later progress
        // callbacks reschedule it; at 5000ms and 1x speed the 5050ms delay is skipped.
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
        if (getFullAccess(current)) return
        // A seek to 10000ms or beyond hits the limit at once. Earlier targets are checked on the
        // next frame.
        if (targetMs >= 10_000) {
            showPaywall(current, reachedLimit = true)
        } else {
            rv_content.post(previewLimitCheck)
        }
    }

    /** 充值弹窗关闭后只刷新触发充值的视频的权益。 */
    private fun onRechargeClosed() {
        val id = rechargeVideoId ?: return
        // The id is cleared first, so a second close does not refresh again.
        rechargeVideoId = null
        reshowPriceDialog = true
        entitlementJob?.cancel()
        entitlementJob = viewLifecycleOwner.lifecycleScope.launch {
            val userInfo: b_2<UserInfoBean> = lazy(a.c).value.D()
            // 用户信息流收集结束后再刷新权益。
            h(n_2(userInfo)) { }.collect { }
            // The job is cleared before the refresh, so the refresh does not see itself as a
            // running job.
            entitlementJob = null
            refreshEntitlement(id)
        }
    }

    /** 处理解锁面板返回的结果。 */
    private fun onUnlockResult(result: Bundle) {
        val wall = paywall ?: return
        val companion = ShortDramaUnlockSheet.Companion
        // Results meant for another episode are ignored.
        if (companion.linkIdOf(result) != wall.linkId) return
        val action = companion.resultOf(result) ?: return
        when (action) {
            "bought_series" -> {
                resetLockedDetails { _, item -> item.id == wall.dramaId }
                // A null link id never counts as purchased.
                val purchased = wall.linkId != null &&
                    companion.purchasedLinkIdsOf(result).contains(wall.linkId)
                onPaywallBought(wall, purchased, scope = UnlockScope.DRAMA)
            }
            "bought_episode" ->
                onPaywallBought(wall, bought = true, scope = UnlockScope.EPISODE)
            // VIP 开通后等待重新校验全部权益。
            "vip" -> {
                // checkPending makes the preview check stand down until the recheck finishes.
                wall.checkPending = true
                wall.scope = UnlockScope.ALL
            }
            "price_updated" -> {
                wall.video.whole_price = companion.wholePriceOf(result)
                wall.video.whole_unbought_count = companion.wholeUnboughtOf(result)
                // The overlay is redrawn with the new prices only if it is on screen.
                if (wall.container != null) showOverlay(wall)
            }
        }
    }

    /** 处理 VIP 弹窗返回的结果。 */
    private fun onVipDialogResult(result: Bundle) {
        val wall = paywall ?: return
        val companion = ShortDramaVipDialog.Companion
        if (companion.linkIdOf(result) != wall.linkId) return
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
        val detail = adapter.data.getOrNull(position) as? VideoDetailBean ?: return
        val id = detail.id ?: return
        val links = ShortDramaEpisodes.of(detail)
        // Only the playing, unfinished slot passes a position. It uses the live position when
        // positive, else the last reported one. Other slots start at 0.
        val positionMs =
            if (position == playingPosition && !playbackEnded)
                currentPlayer?.currentPositionWhenPlaying?.toLong()?.takeIf { it > 0 }
                    ?: resumePositionMs
            else 0L
        interactionRefreshId = id
        ShortDramaPlayActivity.start(
            requireContext(),
            id,
            links?.let { it[ShortDramaEpisodes.selectedIndex(it)] }?.id,
            positionMs,
        )
    }
}
