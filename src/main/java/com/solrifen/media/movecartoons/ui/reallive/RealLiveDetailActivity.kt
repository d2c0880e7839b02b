/*
 * Shows one live anchor's page: a header filled first from intent extras, a player, a pre-roll ad
 * banner, and two horizontal lists whose items replace this page with another live page. onCreate
 * sets up views and adapters, then asks the view model for the detail and the list sections. Each
 * detail emission picks one of three player states: offline mask, a playable stream (possibly
 * behind a pre-roll ad and a trial countdown), or a VIP mask. The fields pendingStartLive,
 * preRollAdJob and preRollAdPlayed link the ad banner, its countdown and the deferred stream
 * start. replacingLivePage stops onDestroy from halting playback when another live page is opened.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.albedor.AdClickTracker
import app.player.LivePlaybackUtils
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.SportLiveMatchBean
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.share.InviteActivity
import com.solrifen.media.movecartoons.utils.banner.BannerAdapterImp
import com.solrifen.media.movecartoons.view.video.Line
import com.solrifen.media.movecartoons.view.video.LivePlayerView
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RealLiveDetailActivity : MyThemeActivity<Any>() {
    companion object {
        private const val KEY_ANCHOR_ID = "anchor_id"
        private const val KEY_ANCHOR_NAME = "anchor_name"
        private const val KEY_ANCHOR_AVATAR = "anchor_avatar"
        private const val KEY_ANCHOR_VIEWERS = "anchor_viewers"
        private const val KEY_VIDEO_URL = "video_url"

        /**
         * Every argument has a default, so a caller can pass only the context. An empty anchorId
         * is still passed on to loadDetail. A viewer count of 0 leaves the viewer text blank until
         * the detail arrives.
         */
        fun start(
            context: Context,
            anchorId: String = "",
            anchorName: String = "",
            anchorAvatar: String = "",
            anchorViewers: Int = 0,
            videoUrl: String = "",
        ) {
            context.startActivity(
                Intent(context, RealLiveDetailActivity::class.java).apply {
                    putExtra(KEY_ANCHOR_ID, anchorId)
                    putExtra(KEY_ANCHOR_NAME, anchorName)
                    putExtra(KEY_ANCHOR_AVATAR, anchorAvatar)
                    putExtra(KEY_ANCHOR_VIEWERS, anchorViewers)
                    putExtra(KEY_VIDEO_URL, videoUrl)
                },
            )
        }
    }

    private val rlHeader by lazy { findViewById<View>(R.id.rl_detail_anchor_header) }
    private val ivAvatar by lazy { findViewById<ImageView>(R.id.iv_detail_avatar) }
    private val tvName by lazy { findViewById<TextView>(R.id.tv_detail_anchor_name) }
    private val tvViewers by lazy { findViewById<TextView>(R.id.tv_detail_anchor_viewers) }
    private val tvShare by lazy { findViewById<TextView>(R.id.tv_detail_share) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_detail_close) }
    private val fullPlayer by lazy { findViewById<LivePlayerView>(R.id.full_player_detail) }
    private val ivLiveTagIcon by lazy { findViewById<ImageView>(R.id.iv_detail_live_tag_icon) }
    private val llAdsSection by lazy { findViewById<LinearLayout>(R.id.ll_detail_ads_section) }
    private val rvAds by lazy { findViewById<RecyclerView>(R.id.rv_detail_ads) }
    private val rvLive by lazy { findViewById<RecyclerView>(R.id.rv_detail_live_section) }
    private val rvSport by lazy { findViewById<RecyclerView>(R.id.rv_detail_sport_section) }
    private val llOfflineMask by lazy { findViewById<View>(R.id.ll_player_offline_mask) }
    private val tvOfflineMsg by lazy { findViewById<TextView>(R.id.tv_player_offline_msg) }
    private val llVipMask by lazy { findViewById<View>(R.id.ll_player_vip_mask) }
    private val tvVipTips by lazy { findViewById<TextView>(R.id.tv_player_vip_tips) }
    private val tvVipBtn by lazy { findViewById<TextView>(R.id.tv_player_vip_btn) }
    private val llTrialBar by lazy { findViewById<View>(R.id.ll_player_trial_bar) }
    private val tvTrialTips by lazy { findViewById<TextView>(R.id.tv_player_trial_tips) }
    /**
     * This unchecked cast needs the view with this id to be a Banner, or the first access throws
     * ClassCastException.
     */
    private val playAd by lazy { findViewById<View>(R.id.play_live_ad) as Banner<String, BannerAdapterImp> }
    private val tvAdTime by lazy { findViewById<TextView>(R.id.tv_live_ad_time) }

    private val adsAdapter by lazy { RealLiveDetailAdAdapter() }
    /**
     * A click in either section list finishes this page through replaceCurrentLivePage after
     * starting the chosen page.
     */
    private val liveAdapter by lazy { RealLiveDetailLiveAdapter { anchor -> replaceWithRealLive(anchor) } }
    private val sportAdapter by lazy { RealLiveDetailSportAdapter { match -> replaceWithSportLive(match) } }
    private val viewModel: RealLiveDetailViewModel by viewModels()

    /**
     * Stays null until setupPlayer runs, so the back and destroy paths use safe calls.
     */
    private var orientationUtils: OrientationUtils? = null
    private var currentVipCardName: String? = null
    private var preRollAdJob: Job? = null
    /**
     * Set once per activity instance, so later detail emissions never show the pre-roll ad a
     * second time.
     */
    private var preRollAdPlayed = false
    /**
     * Holds the stream-start callback while the ad is visible. A newer detail emission overwrites
     * it, so only the latest one runs.
     */
    private var pendingStartLive: (() -> Unit)? = null
    /**
     * Set only by replaceCurrentLivePage. onDestroy reads it.
     */
    private var replacingLivePage = false

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor("#00000000")
            .statusBarDarkFont(false)
            .init()
    }

    override fun getLayoutId(): Int = R.layout.act_real_live_detail

    override fun getTopBarTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarPadding()
        bindHeaderData()
        setupPlayer()
        setupPlayAdBanner()
        setupRecyclerViews()
        observeData()
        // A missing extra becomes an empty id, and the detail request is still made with it.
        val anchorId = intent.getStringExtra(KEY_ANCHOR_ID) ?: ""
        viewModel.loadDetail(anchorId)
        viewModel.loadData()
    }

    private fun applyStatusBarPadding() {
        val statusBarH = ImmersionBar.getStatusBarHeight(this)
        // Converts 50dp to pixels, rounding to nearest. For example, density 3.0 gives 150.5,
        // truncated to 150 px; with a 72 px status bar the header becomes 222 px tall.
        val headerH = (50 * resources.displayMetrics.density + 0.5f).toInt()
        rlHeader.layoutParams = rlHeader.layoutParams.apply { height = statusBarH + headerH }
    }

    private fun bindHeaderData() {
        val name = intent.getStringExtra(KEY_ANCHOR_NAME) ?: ""
        val avatar = intent.getStringExtra(KEY_ANCHOR_AVATAR) ?: ""
        val viewers = intent.getIntExtra(KEY_ANCHOR_VIEWERS, 0)

        tvName.text = name
        // A count of zero or below shows nothing instead of a formatted number.
        tvViewers.text = if (viewers > 0) "${formatViewers(viewers)}人" else ""
        if (avatar.isNotEmpty()) {
            ToastUtils.imageLoader(this).asDrawable().load(avatar).centerCrop()
                .placeholder(R.color.color_333333).into(ivAvatar)
        }
        tvShare.setOnClickListener {
            InviteActivity.start(this)
        }
        ivClose.setOnClickListener { closePage() }
    }

    private fun closePage() {
        finish()
    }

    private fun setupPlayer() {
        orientationUtils = LiveDetailUi.setupPlayer(this, fullPlayer)
        fullPlayer.setOnLiveBackClickListener { handleBack() }
        // The VIP mask shown here uses currentVipCardName, which is the value from the latest
        // detail emission, not from the intent.
        fullPlayer.setOnTrialExpiredListener {
            llTrialBar.visibility = View.GONE
            val tips = LiveDetailUi.trialExpiredTips(currentVipCardName)
            LiveDetailUi.showVipMask(this, llVipMask, tvVipTips, tvVipBtn, tips, currentVipCardName, fullPlayer)
        }
        ToastUtils.imageLoader(this).load(R.drawable.img_live_status).into(ivLiveTagIcon)
    }

    /**
     * Restores portrait first. If exitFullScreen reports true, the back press only leaves full
     * screen; otherwise the page closes.
     */
    private fun handleBack() {
        orientationUtils?.backToProtVideo()
        if (LivePlaybackUtils.exitFullScreen(this)) {
            return
        }
        closePage()
    }

    private fun setupPlayAdBanner() {
        playAd.addBannerLifecycleObserver(this)
        playAd.setIndicator(RectangleIndicator(this))
    }

    private fun setupRecyclerViews() {
        // Two rows that scroll sideways, so items fill column by column.
        rvAds.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        rvAds.adapter = adsAdapter

        rvLive.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvLive.adapter = liveAdapter

        rvSport.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvSport.adapter = sportAdapter
    }

    private fun observeData() {
        // Each emission overwrites the intent-based header only with non-empty values. It then
        // hides every mask before choosing a state, so repeated emissions do not stack masks.
        viewModel.detail.observe(this) { detail ->
            currentVipCardName = detail.vip_card_name
            val displayName = detail.displayName()
            if (displayName.isNotEmpty()) tvName.text = displayName
            val viewerCount = detail.viewerCount()
            if (viewerCount > 0) tvViewers.text = "${formatViewers(viewerCount)}人"
            val avatar = detail.avatarUrl()
            if (avatar.isNotEmpty()) {
                ToastUtils.imageLoader(this).load(avatar).centerCrop()
                    .placeholder(R.color.color_333333).into(ivAvatar)
            }

            // Ads with null or empty content are dropped. If none remain, the whole section is
            // hidden.
            val ads = detail.ico_ads?.filter { !it.content.isNullOrEmpty() }.orEmpty()
            if (ads.isNotEmpty()) {
                llAdsSection.visibility = View.VISIBLE
                adsAdapter.setNewData(ads.toMutableList())
            } else {
                llAdsSection.visibility = View.GONE
            }

            llOfflineMask.visibility = View.GONE
            llVipMask.visibility = View.GONE
            llTrialBar.visibility = View.GONE
            fullPlayer.hideAllPlayerMasks()

            val stream = detail.stream
            // Offline takes priority. A live anchor plays only with a non-empty stream and
            // can_watch exactly "y"; anything else shows the VIP mask with the server's
            // error_tips.
            if (!detail.isLive()) {
                hidePreRollAd(cancel = true)
                LivePlaybackUtils.stopPlayback()
                LiveDetailUi.showOfflineMask(llOfflineMask, tvOfflineMsg, "主播 已下播 请稍后观看~", "已下播", fullPlayer)
            } else if (!stream.isNullOrEmpty() && detail.can_watch == "y") {
                // Lines get labels numbered from 1 in streamLines order. A line with a null url
                // becomes an empty url.
                val lines = detail.streamLines().mapIndexed { index, line -> Line("线路${index + 1}", line.url ?: "") }
                fullPlayer.setLines(lines) { url -> fullPlayer.switchToUrl(url, tvName.text.toString()) }

                // The lambda runs either now or when the ad finishes, so it reads tvName at that
                // moment.
                startLiveAfterPreRollAd(detail.play_ads, detail.play_ad_show_time, detail.play_ad_auto_jump) {
                    startPlayer(stream, tvName.text.toString())
                    if (detail.is_trial == "y" || detail.watch_mode == "trial") {
                        // Uses trial_minutes if positive, else positive trial_seconds divided by
                        // 60, else 5. For example, null minutes and 150 seconds gives 2 minutes
                        // (integer division), so the countdown gets 120 seconds.
                        val trialMinutes = detail.trial_minutes?.takeIf { it > 0 } ?: detail.trial_seconds?.toInt()?.takeIf { it > 0 }?.div(60)
                            ?: 5
                        LiveDetailUi.setupTrialCountdown(fullPlayer, trialMinutes * 60)
                        LiveDetailUi.showTrialBar(this, llTrialBar, tvTrialTips, trialMinutes, detail.vip_card_name, fullPlayer)
                    } else {
                        // Non-trial viewing passes 0 to reset any countdown left from an earlier
                        // emission.
                        LiveDetailUi.setupTrialCountdown(fullPlayer, 0)
                    }
                }
            } else {
                hidePreRollAd(cancel = true)
                LivePlaybackUtils.stopPlayback()
                LiveDetailUi.showVipMask(this, llVipMask, tvVipTips, tvVipBtn, detail.error_tips, detail.vip_card_name, fullPlayer)
            }
        }
        // A null list is passed through as null rather than as an empty list.
        viewModel.liveSection.observe(this) { liveAdapter.setNewData(it?.toMutableList()) }
        viewModel.sportSection.observe(this) { sportAdapter.setNewData(it?.toMutableList()) }
    }

    private fun formatViewers(count: Int): String = LiveDetailUi.formatViewers(count)

    private fun startPlayer(url: String, title: String) {
        LiveDetailUi.startPlayer(fullPlayer, url, title)
    }

    // Non-VIP users see the pre-roll ad banner once before the stream starts.
    private fun startLiveAfterPreRollAd(
        ads: List<AdBean>?,
        rawShowTime: String?,
        rawAutoJump: String?,
        startLive: () -> Unit,
    ) {
        val playAds = ads.orEmpty().filter { !it.content.isNullOrEmpty() }
        // While an ad is already on screen, only the pending callback is swapped. The running
        // countdown decides when it fires.
        if (playAd.visibility == View.VISIBLE) {
            pendingStartLive = startLive
            return
        }
        // VIP users, an empty ad list, or an ad already shown start the stream at once.
        // cancel=false leaves any job and pending callback untouched.
        if (MyApp.userInfoBean.isVipUser() || playAds.isEmpty() || preRollAdPlayed) {
            hidePreRollAd(cancel = false)
            startLive()
            return
        }

        // Marked before display so that emissions arriving during or after the ad skip it.
        preRollAdPlayed = true
        pendingStartLive = startLive
        // Full screen stays disabled during the ad. hidePreRollAd is the only place that
        // re-enables it.
        fullPlayer.fullscreenButton.isEnabled = false
        playAd.visibility = View.VISIBLE
        tvAdTime.visibility = View.VISIBLE
        // Interception is turned on only when there is more than one ad.
        playAd.setIntercept(playAds.size != 1)
        playAd.setAdapter(
            BannerAdapterImp(this, playAds.map { it.content.orEmpty() }, 0.0f, 0.0, ImageView.ScaleType.CENTER_CROP, 4),
        )
        playAd.setOnBannerListener { _, position ->
            playAds.getOrNull(position)?.let { AdClickTracker.handleAdClick(this, it) }
        }
        playAd.start()

        // The detail-level show time wins. Otherwise the first ad's own time is used.
        val showTime = rawShowTime ?: playAds.firstOrNull()?.time
        val showSeconds = parseAdShowSeconds(showTime)
        // The first non-blank of the detail-level value and the first ad's auto_jump is used, else
        // "n".
        val autoJump = parseAdAutoJump(rawAutoJump, playAds.firstOrNull()?.auto_jump)
        startPreRollCountdown(showSeconds, autoJump)
    }

    private fun startPreRollCountdown(seconds: Int, autoJump: String) {
        // Cancels any previous countdown so two jobs never write to tvAdTime.
        preRollAdJob?.cancel()
        var left = seconds
        val autoJumpEnabled = autoJump.trim().equals("y", ignoreCase = true)
        tvAdTime.text = "$left 秒"
        tvAdTime.setOnClickListener {
            // Tapping acts only after the countdown has ended without auto jump, which is when the
            // label has been switched to the play text.
            if (tvAdTime.text == "播放") {
                completePreRollAd()
            }
        }
        preRollAdJob = lifecycleScope.launch(Dispatchers.Main) {
            // parseAdShowSeconds never returns below 1, so there is at least one tick. With 5
            // seconds, ticks at 1–4 s show 4..1, and the tick at 5 s either completes the ad or
            // switches to the play label.
            repeat(seconds) {
                delay(1000)
                if (--left <= 0) {
                    if (autoJumpEnabled) {
                        completePreRollAd()
                    } else {
                        tvAdTime.text = "播放"
                    }
                } else {
                    tvAdTime.text = "$left 秒"
                }
            }
        }
    }

    private fun completePreRollAd() {
        // Captured first because hidePreRollAd(cancel = true) clears pendingStartLive.
        val startLive = pendingStartLive
        hidePreRollAd(cancel = true)
        pendingStartLive = null
        startLive?.invoke()
    }

    /**
     * With cancel=false the countdown job and pending callback survive, and only the views are
     * hidden and full screen re-enabled.
     */
    private fun hidePreRollAd(cancel: Boolean) {
        if (cancel) {
            preRollAdJob?.cancel()
            preRollAdJob = null
            pendingStartLive = null
        }
        playAd.visibility = View.GONE
        tvAdTime.visibility = View.GONE
        fullPlayer.fullscreenButton.isEnabled = true
    }

    private fun parseAdShowSeconds(raw: String?, defaultValue: Int = 5): Int =
        raw?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: defaultValue

    private fun parseAdAutoJump(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() } ?: "n"

    private fun replaceWithRealLive(anchor: RealLiveAnchorBean) {
        replaceCurrentLivePage {
            start(
                context = this,
                anchorId = anchor.id,
                anchorName = anchor.name,
                anchorAvatar = anchor.img,
                anchorViewers = anchor.viewers,
            )
        }
    }

    private fun replaceWithSportLive(match: SportLiveMatchBean) {
        replaceCurrentLivePage {
            SportLiveDetailActivity.start(
                context = this,
                matchId = match.id,
                matchTitle = "${match.homeTeamName} VS ${match.awayTeamName}",
                viewers = match.viewers,
                homeName = match.homeTeamName,
                awayName = match.awayTeamName,
                homeScore = match.homeScore,
                awayScore = match.awayScore,
                period = match.period,
            )
        }
    }

    /**
     * Playback is stopped before the next page starts. The flag then keeps this page's onDestroy,
     * which can run after the next page has begun playing, from calling stopPlayback again.
     */
    private fun replaceCurrentLivePage(startNext: () -> Unit) {
        replacingLivePage = true
        LivePlaybackUtils.stopPlayback()
        startNext()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause go through LivePlaybackUtils rather than fullPlayer directly.
        LivePlaybackUtils.resumePlayback()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards rotation to the player together with orientationUtils, which may still be null
        // if setup has not run.
        fullPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
    }

    override fun onPause() {
        super.onPause()
        LivePlaybackUtils.pausePlayback()
    }

    override fun onBackPressed() {
        // Back goes through the same full-screen check as the player's own back button.
        handleBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the ad countdown so its coroutine never touches views after destruction.
        hidePreRollAd(cancel = true)
        if (!replacingLivePage) LivePlaybackUtils.stopPlayback()
        orientationUtils?.releaseListener()
    }

    override fun bindEvent() {
    }
}
