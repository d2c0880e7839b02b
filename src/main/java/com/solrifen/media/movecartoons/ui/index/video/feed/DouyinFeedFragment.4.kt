package com.solrifen.media.movecartoons.ui.index.video.feed

import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import b.a.a.a.a.h1
import b.a.a.a.a.w
import b.a.a.a.u.b0.a
import b.a.a.a.u.s
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodes
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaFeedUi
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DouyinFeedFragment : BaseListFragment<VideoItemBean>() {

    private var cleanMode = false
    internal var currentPlayer: DouyinPlayerView? = null
    private var detailJob: Job? = null
    private var dramaUi: ShortDramaFeedUi? = null
    private var entitlementJob: Job? = null
    internal var interactionJob: Job? = null
    private var lastContentTaskSample = 0L
    private var lineRetries = 0
    internal var loveListDirty = false
    private var nextEpisodePending = false
    internal var paywall: Paywall? = null
    internal var playbackEnded = false
    private var playingLine = 0
    internal var replayPending = false
    private var reshowPriceDialog = false

    /** 暂停时记下的播放进度 */
    private var resumePositionMs: Long = 0L
    internal var seeking = false
    private val contentTaskTracker = w()
    private var episodes: List<VideoDetailBean.MultiLinks> = emptyList()
    private var playbackSpeed = 1f
    private val completeTracker = h1()
    internal val startTracker = ContentStartTracker()

    /** 当前播放视频在列表中的位置 */
    internal var playingPosition = -1
    private val playerKey: String = javaClass.simpleName

    private fun openPaywall(position: Int, video: VideoDetailBean) {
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
        // resumePositionMs changes only when a positive position was read, so a player at 0 leaves
        // the previously remembered value here.
        wall.positionMs = resumePositionMs
        val holder = rv_content.findViewHolderForAdapterPosition(wall.position) as? BaseViewHolder ?: return
        // Skip updating the bar while the user drags it, and when there is no position to show.
        if (!seeking && wall.positionMs > 0L) {
            holder.b<SeekBar>(R.id.sb_progress).progress = wall.positionMs.toInt()
            holder.i(R.id.tv_current, CommonUtil.stringForTime(wall.positionMs.toInt()))
        }
    }

    private fun pausePlayback() {
        dramaUi?.stopBoost()
        nextEpisodePending = false
        // Clean mode is only undone on pause for short dramas.
        if (shortDrama && cleanMode) {
            toggleCleanMode()
        }
        // A price dialog open at pause is closed and flagged, so it can be shown again after the
        // next entitlement check.
        val dialog = childFragmentManager.findFragmentByTag("vipDialog") as? DialogFragment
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
        rememberPosition()
        player.playToPause()
        DouyinVideoManager.onPause(playerKey)
    }

    /**
     * In episode mode the position indexes episodes. Otherwise this is the drama's selected
     * episode. Null when neither has an entry.
     */
    private fun paywallLinkId(position: Int, video: VideoDetailBean): String? {
        return if (episodeMode) {
            episodes.getOrNull(position)?.id
        } else {
            ShortDramaEpisodes.of(video)?.let { links -> links[ShortDramaEpisodes.selectedIndex(links)].id }
        }
    }

    private fun pillText(position: Int, video: VideoDetailBean): String? {
        if (video.fullAccess) return null
        val needVip = if (shortDrama) {
            !ShortDramaEpisodes.sellsByCoins(video)
        } else {
            video.play_error_type == "need_vip"
        }
        if (needVip) {
            return "开通会员 畅享完整版"
        }
        val coins = if (shortDrama) episodeCoins(video, paywallLinkId(position, video)) else video.money
        // Shows a coin price only when isPrice accepts the value. Otherwise no pill.
        return coins?.takeIf { ShortDramaEpisodes.isPrice(it) }?.let { it + "金币 解锁本集" }
    }

    /**
     * Defaults are read at call time, so a plain play() resumes from the last remembered position.
     */
    private fun play(video: VideoDetailBean, line: Int = defaultLine(video), seekMs: Long = resumePositionMs) {
        if (!isForeground) return
        val holder = rv_content.findViewHolderForAdapterPosition(playingPosition) as? BaseViewHolder ?: return
        startTracker.begin(playingPosition, video.id)
        val url = video.play_links?.getOrNull(line)?.let { playUrl(video, it) }
        // Only full-access items report a missing URL as a start failure. Locked items without a
        // preview just drop the start record.
        if (url.isNullOrBlank()) {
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
            clearPaywall()
        }
        val view = holder.b<DouyinPlayerView>(R.id.video_player)
        val player = currentPlayer
        // The same view is reused without releasing. Only a player from another row is released.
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
        // The progress bar is reset only on a fresh start, not when resuming.
        if (seekMs <= 0L) {
            resetProgress(holder)
        }
        // Short dramas and locked previews never loop, so reaching the end can trigger the paywall
        // or the next episode.
        view.isLooping = !shortDrama && video.fullAccess
        view.setUp(url, true, null, videoPlayHeader, video.name ?: "")
        view.setVideoAllCallBack(object : GSYSampleCallBack() {})
        view.setFirstFrameListener {
            // Holders are recycled, so success is recorded only if this one still sits at the
            // playing position.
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
            // Locked content that plays to the end shows the paywall for short dramas and the
            // price dialog otherwise.
            if (detail != null && !detail.fullAccess) {
                if (shortDrama) {
                    showPaywall(detail, true)
                } else {
                    showPriceDialog(detail, true)
                }
            }
            playbackEnded = true
            completeTracker.c = true
            // Autoplay continues only for full-access episodes.
            if (episodeMode && currentDetail()?.fullAccess == true) {
                playNextEpisode()
            }
        }
        if (shortDrama && view.speed != playbackSpeed) {
            view.setSpeed(playbackSpeed)
        }
        // The seek must be set before startPlayLogic to take effect on this start.
        view.setSeekOnStart(seekMs)
        view.startPlayLogic()
    }

    internal fun playCurrent() {
        // A plain list item has no play links yet, so its detail is loaded first.
        val item = adapter.data.getOrNull(playingPosition) ?: return
        if (item is VideoDetailBean) {
            play(item)
        } else {
            loadDetail()
        }
    }

    private fun playNextEpisode() {
        val next = playingPosition + 1
        // When the list is empty the range is empty, so nothing happens. The last item never
        // advances.
        if (next in 0..adapter.data.size - 1 && isForeground) {
            // 用户正按住（倍速）时先记下，松手后再连播
            if (dramaUi?.isHolding() == true) {
                nextEpisodePending = true
                return
            }
            rv_content.smoothScrollToPosition(next)
        }
    }

    private fun playUrl(video: VideoDetailBean, link: VideoDetailBean.PlayLinksBean): String? {
        return if (video.fullAccess) link.m3u8_url else link.preview_m3u8_url
    }

    private fun popupOpen(): Boolean {
        return childFragmentManager.findFragmentByTag("douyin_comment") != null ||
                childFragmentManager.findFragmentByTag("douyin_share") != null
    }

    private fun recheckPaywall(wall: Paywall) {
        // Only one recheck per paywall runs at a time.
        wall.job?.cancel()
        wall.job = fetchDetailOf(wall.dramaId, wall.linkId, false) { detail ->
            wall.job = null
            // The result is dropped if the view is gone or a different paywall has replaced this
            // one.
            if (view == null || detail == null || paywall !== wall) return@fetchDetailOf
            if (detail.fullAccess) {
                clearPaywall()
            } else {
                showOverlay(wall)
            }
        }
    }

    internal fun refreshEntitlement(id: String?) {
        if (id == null) return
        entitlementJob?.cancel()
        // The episode id is captured before the fetch, so the result is applied to the episode
        // that was current when it started.
        val linkId = currentEpisodeId()
        entitlementJob = fetchDetailOf(id, linkId, false) { detail ->
            entitlementJob = null
            if (view == null) return@fetchDetailOf
            if (detail != null) {
                if (!episodeMode) {
                    onEntitlementChecked(id, detail)
                } else if (linkId != null) {
                    onEpisodeEntitlementChecked(linkId, detail)
                } else if (episodes.isEmpty()) {
                    onEntitlementChecked(id, detail)
                }
            }
            // Runs even when the fetch returned nothing.
            reshowPriceDialogIfNeeded()
        }
    }

    private fun refreshInteraction(id: String) {
        interactionJob?.cancel()
        interactionJob = fetchDetail(id, false) { detail ->
            interactionJob = null
            if (detail == null || view == null) return@fetchDetail
            // The list may have changed during the fetch, so the row is located again by id.
            val position = adapter.data.indexOfFirst { it.id == id }
            if (position >= 0) {
                replaceDetail(position, detail)
            }
        }
    }

    private fun refreshLoveList() {
        // Only the liked list reloads itself.
        if (api == "movie/love" && view != null) {
            loveListDirty = false
            mSwipeLayout.isRefreshing = true
            refresh()
        }
    }

    private fun refreshOverlayBalance(wall: Paywall) {
        viewLifecycleOwner.lifecycleScope.launch {
            val userInfo: c.a.k2.b<UserInfoBean> = (lazy(a.a.c).value as s).D()
            c.a.k2.h(c.a.k2.n(userInfo)) { _, _ -> }.collect { }
            // 余额刷新后，若仍是同一个付费层且还显示着，就重画一遍
            if (paywall === wall && wall.container != null) {
                showOverlay(wall)
            }
        }
    }

    private fun releasePlayer() {
        detailJob?.cancel()
        currentPlayer?.release()
        currentPlayer = null
    }

    private fun rememberPosition() {
        val positionMs = currentPlayer?.currentPositionWhenPlaying ?: 0
        // A zero reading is ignored so an earlier saved position survives.
        if (positionMs > 0) {
            resumePositionMs = positionMs.toLong()
        }
    }

    internal fun replaceDetail(position: Int, detail: VideoDetailBean) {
        val item = adapter.data[position]
        // Paging and watch-time fields live only on the list item and are carried over. A blank
        // love_count keeps the old count.
        detail.realPage = item.realPage
        detail.curPlayDuration = item.curPlayDuration
        if (detail.love_count.isNullOrBlank()) {
            detail.love_count = item.love_count
        }
        adapter.data[position] = detail
        // A changed cover image needs the "cover" payload. Otherwise "detail" is enough.
        adapter.notifyItemChanged(position, if (item.img_x == detail.img_x) "detail" else "cover")
    }
}
