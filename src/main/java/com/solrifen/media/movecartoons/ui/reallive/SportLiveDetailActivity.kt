/*
 * Shows one sports live match: a header with title and viewer count, a team and score panel, a
 * live player with offline, VIP and trial overlays, an ad banner, a pre-roll ad, and three
 * horizontal lists of other streams. onCreate wires every view first and then asks the view model
 * to load, using the values passed in the launch intent. The matchDetail observer fills the header
 * and score panel. Each sportsDetail result then overwrites those fields and chooses exactly one
 * player state: ended, playable after an optional pre-roll ad, or blocked by the VIP mask. The
 * fields pendingStartLive, preRollAdJob, preRollAdPlayed and replacingLivePage carry the ad gate
 * and the teardown rules across these callbacks.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.albedor.AdClickTracker
import app.player.LivePlaybackUtils
import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.LiveAdBean
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.SportLiveMatchBean
import com.solrifen.media.movecartoons.bean.response.SportsDetailBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.share.InviteActivity
import com.solrifen.media.movecartoons.utils.banner.BannerAdapterImp
import com.solrifen.media.movecartoons.view.video.Line
import com.solrifen.media.movecartoons.view.video.LivePlayerView
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.youth.banner.Banner
import shared.media.core.base.util.ToastUtils
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SportLiveDetailActivity : MyThemeActivity<Any>() {

    private val rlHeader by lazy { findViewById<View>(R.id.rl_sport_detail_header) }
    private val ivAvatar by lazy { findViewById<ImageView>(R.id.iv_sport_detail_avatar) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_sport_detail_title) }
    private val tvViewers by lazy { findViewById<TextView>(R.id.tv_sport_detail_viewers) }
    private val llViewers by lazy { findViewById<View>(R.id.ll_sport_detail_viewers) }
    private val tvShare by lazy { findViewById<TextView>(R.id.tv_sport_detail_share) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_sport_detail_close) }
    private val fullPlayer by lazy { findViewById<LivePlayerView>(R.id.full_player_sport_detail) }
    private val ivLiveTagIcon by lazy { findViewById<ImageView>(R.id.iv_sport_detail_live_tag_icon) }
    private val bannerAd by lazy { findViewById<Banner<String, BannerAdapterImp>>(R.id.banner_sport_detail_ad) }

    private val ivHomeLogo by lazy { findViewById<ImageView>(R.id.iv_match_home_logo) }
    private val ivAwayLogo by lazy { findViewById<ImageView>(R.id.iv_match_away_logo) }
    private val tvHomeName by lazy { findViewById<TextView>(R.id.tv_match_home_name) }
    private val tvAwayName by lazy { findViewById<TextView>(R.id.tv_match_away_name) }
    private val tvScore by lazy { findViewById<TextView>(R.id.tv_match_score) }
    private val tvPeriod by lazy { findViewById<TextView>(R.id.tv_match_period) }

    private val rvRecommend by lazy { findViewById<RecyclerView>(R.id.rv_sport_detail_recommend) }
    private val rvSport by lazy { findViewById<RecyclerView>(R.id.rv_sport_detail_sport_section) }
    private val rvLive by lazy { findViewById<RecyclerView>(R.id.rv_sport_detail_live_section) }

    /**
     * A tap on a recommended item opens that item's link through AdClickTracker; it does not
     * replace the current page as the other two lists do.
     */
    private val recommendAdapter by lazy {
        RealLiveDetailRecommendAdapter {
            AdClickTracker.openLink(this, it.link)
        }
    }
    private val sportAdapter by lazy { RealLiveDetailSportAdapter { item -> replaceWithSportLive(item) } }
    private val liveAdapter by lazy { RealLiveDetailLiveAdapter { item -> replaceWithRealLive(item) } }

    private val viewModel: SportLiveDetailViewModel by viewModels()
    private var orientationUtils: OrientationUtils? = null
    /**
     * Refreshed on every sportsDetail result. The trial-expired listener reads it later, so the
     * VIP tips use the latest card name rather than the one known when the listener was set.
     */
    private var currentVipCardName: String? = null
    /**
     * The running pre-roll countdown. It is cancelled before a new countdown starts and whenever
     * hidePreRollAd is called with cancelJob = true.
     */
    private var preRollAdJob: Job? = null
    /**
     * The deferred "start playback" action held while the pre-roll ad is on screen.
     * completePreRollAd runs it once; hidePreRollAd(cancelJob = true) discards it without running
     * it.
     */
    private var pendingStartLive: (() -> Unit)? = null
    /**
     * Once true, later sportsDetail results skip the ad and start directly. Nothing in this class
     * sets it back, so each page instance shows at most one pre-roll.
     */
    private var preRollAdPlayed = false
    /**
     * Set only by replaceCurrentLivePage; it tells onDestroy that playback has already been
     * stopped.
     */
    private var replacingLivePage = false

    private val llOfflineMask by lazy { findViewById<View>(R.id.ll_player_offline_mask) }
    private val tvOfflineMsg by lazy { findViewById<TextView>(R.id.tv_player_offline_msg) }
    private val llVipMask by lazy { findViewById<View>(R.id.ll_player_vip_mask) }
    private val tvVipTips by lazy { findViewById<TextView>(R.id.tv_player_vip_tips) }
    private val tvVipBtn by lazy { findViewById<TextView>(R.id.tv_player_vip_btn) }
    private val llTrialBar by lazy { findViewById<View>(R.id.ll_player_trial_bar) }
    private val tvTrialTips by lazy { findViewById<TextView>(R.id.tv_player_trial_tips) }

    private val playAd by lazy { findViewById<Banner<String, BannerAdapterImp>>(R.id.play_live_ad) }
    private val tvAdTime by lazy { findViewById<TextView>(R.id.tv_live_ad_time) }

    companion object {
        private const val KEY_MATCH_ID = "match_id"
        private const val KEY_MATCH_TITLE = "match_title"
        private const val KEY_VIEWERS = "viewers"
        private const val KEY_HOME_NAME = "home_name"
        private const val KEY_AWAY_NAME = "away_name"
        private const val KEY_HOME_SCORE = "home_score"
        private const val KEY_AWAY_SCORE = "away_score"
        private const val KEY_PERIOD = "period"
        private const val KEY_VIDEO_URL = "video_url"

        /**
         * 进入体育直播间。
         */
        fun start(
            context: Context,
            matchId: String = "",
            matchTitle: String = "",
            viewers: Int = 0,
            homeName: String = "",
            awayName: String = "",
            homeScore: Int = 0,
            awayScore: Int = 0,
            period: String = "",
            videoUrl: String = ""
        ) {
            // Values that are not passed fall back to empty strings or 0, and onCreate reads them
            // back with the same defaults.
            val intent = Intent(context, SportLiveDetailActivity::class.java).apply {
                putExtra(KEY_MATCH_ID, matchId)
                putExtra(KEY_MATCH_TITLE, matchTitle)
                putExtra(KEY_VIEWERS, viewers)
                putExtra(KEY_HOME_NAME, homeName)
                putExtra(KEY_AWAY_NAME, awayName)
                putExtra(KEY_HOME_SCORE, homeScore)
                putExtra(KEY_AWAY_SCORE, awayScore)
                putExtra(KEY_PERIOD, period)
                putExtra(KEY_VIDEO_URL, videoUrl)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_sport_live_detail

    override fun getTopBarTitle(): String = ""

    override fun initStatusBar() {
        // This makes the status bar transparent and draws content under it, so
        // applyStatusBarPadding has to enlarge the header by the status bar height.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor("#00000000")
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views, lists and observers are all set up before either load call, so any data the
        // view model posts finds its receivers in place.
        applyStatusBarPadding()
        bindHeaderData()
        setupPlayer()
        setupPlayAdBanner()
        setupAdBanner()
        setupRecyclerViews()
        observeData()
        // A missing id becomes an empty string and is still passed to loadDetail.
        val matchId = intent.getStringExtra(KEY_MATCH_ID) ?: ""
        // 拉取赛事详情
        viewModel.loadDetail(matchId)
        // 用列表传入的字段填充占位数据
        val matchTitle = intent.getStringExtra(KEY_MATCH_TITLE) ?: ""
        // The launch values become placeholder data through loadData, so the page shows something
        // before the server detail arrives.
        val viewers = intent.getIntExtra(KEY_VIEWERS, 0)
        val homeName = intent.getStringExtra(KEY_HOME_NAME) ?: ""
        val awayName = intent.getStringExtra(KEY_AWAY_NAME) ?: ""
        val homeScore = intent.getIntExtra(KEY_HOME_SCORE, 0)
        val awayScore = intent.getIntExtra(KEY_AWAY_SCORE, 0)
        val period = intent.getStringExtra(KEY_PERIOD) ?: ""
        viewModel.loadData(
            matchTitle, viewers,
            homeName, awayName,
            homeScore, awayScore,
            period
        )
    }

    override fun bindEvent() {}

    private fun applyStatusBarPadding() {
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        // Converts 50dp to pixels, rounding to the nearest pixel. At density 2.75: 137.5 + 0.5 =
        // 138, so the header height is the status bar height plus 138.
        val contentHeightPx = (50 * resources.displayMetrics.density + 0.5f).toInt()
        // Assigning layoutParams back through the setter makes the view lay out again with the new
        // height.
        rlHeader.layoutParams = rlHeader.layoutParams.apply {
            height = statusHeight + contentHeightPx
        }
    }

    /**
     * 顶部分享与关闭按钮点击事件
     */
    private fun bindHeaderData() {
        tvShare.setOnClickListener {
            InviteActivity.start(this)
        }
        ivClose.setOnClickListener {
            closePage()
        }
    }

    /**
     * 关闭当前页面
     */
    private fun closePage() {
        finish()
    }

    private fun handleBack() {
        // The player is first returned to portrait, and then the fullscreen exit is tried.
        orientationUtils?.backToProtVideo()
        // Leaving fullscreen is given the first chance at the back action; when it returns true the page stays
        // open.
        if (LivePlaybackUtils.exitFullScreen(this)) return
        closePage()
    }

    private fun formatViewers(viewers: Int): String = LiveDetailUi.formatViewers(viewers)

    /**
     * 配置横竖屏切换与横屏返回按钮
     */
    private fun setupPlayer() {
        // The returned OrientationUtils is kept for onConfigurationChanged, handleBack and its
        // release in onDestroy.
        orientationUtils = LiveDetailUi.setupPlayer(this, fullPlayer)
        fullPlayer.setOnLiveBackClickListener { handleBack() }
        // When the trial runs out, the trial bar gives way to the VIP mask, using whatever card
        // name the latest detail provided.
        fullPlayer.setOnTrialExpiredListener {
            llTrialBar.visibility = View.GONE
            val tips = LiveDetailUi.trialExpiredTips(currentVipCardName)
            LiveDetailUi.showVipMask(this, llVipMask, tvVipTips, tvVipBtn, tips, currentVipCardName, fullPlayer)
        }
        ToastUtils.imageLoader(this).load(R.drawable.img_live_status).into(ivLiveTagIcon)
    }

    /**
     * 配置推荐直播与更多直播列表
     */
    private fun setupRecyclerViews() {
        // With a horizontal GridLayoutManager the span count is the number of rows, so
        // recommendations scroll sideways in two rows.
        rvRecommend.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        rvRecommend.adapter = recommendAdapter

        rvSport.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvSport.adapter = sportAdapter

        rvLive.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvLive.adapter = liveAdapter
    }

    /**
     * 订阅体育直播间 ViewModel 数据
     */
    private fun observeData() {
        // ── 赛事信息 ────────────────────────────────
        viewModel.matchDetail.observe(this) { detail ->
            tvTitle.text = if (detail.matchTitle.length > 12) {
                detail.matchTitle.take(12) + "..."
            } else {
                detail.matchTitle
            }
            llViewers.visibility = View.VISIBLE
            tvViewers.text = "${formatViewers(detail.viewers)}人"

            tvScore.text = "${detail.homeScore} : ${detail.awayScore}"
            // A blank period, after trimming, hides the label instead of leaving an empty gap.
            val p = detail.period.trim()
            tvPeriod.visibility = if (p.isNotEmpty()) View.VISIBLE else View.GONE
            tvPeriod.text = p

            tvHomeName.text = detail.homeTeamName
            tvAwayName.text = detail.awayTeamName
            // The header avatar also shows the home team logo. If a logo is empty, its image view
            // is left untouched.
            if (detail.homeTeamLogo.isNotEmpty()) {
                ToastUtils.imageLoader(this).load(detail.homeTeamLogo).centerCrop().placeholder(R.drawable.icon_default).into(ivAvatar)
                ToastUtils.imageLoader(this).load(detail.homeTeamLogo).centerCrop().placeholder(R.color.dividerColor).into(ivHomeLogo)
            }
            if (detail.awayTeamLogo.isNotEmpty()) {
                ToastUtils.imageLoader(this).load(detail.awayTeamLogo).centerCrop().placeholder(R.color.dividerColor).into(ivAwayLogo)
            }
        }

        // ── 赛事详情 + 直播流 + 广告 ──────────────────────────────────
        viewModel.sportsDetail.observe(this) { liveDto ->
            observeSportsDetail(liveDto)
        }

        // A null list is passed on as null; a non-null list is copied into a mutable list before
        // it reaches the adapter.
        viewModel.recommendItems.observe(this) { recommendAdapter.setNewData(it?.toMutableList()) }
        viewModel.sportSection.observe(this) { sportAdapter.setNewData(it?.toMutableList()) }
        viewModel.liveSection.observe(this) { liveAdapter.setNewData(it?.toMutableList()) }
    }

    /**
     * Runs on every sportsDetail emission. Header and score fields are overwritten only where the
     * server supplied values; otherwise the placeholders remain.
     */
    private fun observeSportsDetail(liveDto: SportsDetailBean) {
        currentVipCardName = liveDto.vip_card_name
        // A null or empty name falls back to "home VS away", which is then truncated by the same
        // 12-character rule.
        val title = liveDto.name?.takeIf { it.isNotEmpty() }
            ?: "${liveDto.home} VS ${liveDto.away}"
        tvTitle.text = if (title.length > 12) title.take(12) + "..." else title

        val viewers = liveDto.viewerCount()
        llViewers.visibility = View.VISIBLE
        tvViewers.text = "${formatViewers(viewers)}人"

        // A non-empty score string is shown as is. Otherwise the two scores are joined, with a
        // missing side shown as "0", e.g. home 2 and away null gives "2 : 0".
        val scoreStr = liveDto.score?.takeIf { it.isNotEmpty() }
            ?: "${liveDto.home_score ?: "0"} : ${liveDto.away_score ?: "0"}"
        tvScore.text = scoreStr
        val periodStr = (liveDto.progress ?: "").trim()
        tvPeriod.visibility = if (periodStr.isNotEmpty()) View.VISIBLE else View.GONE
        tvPeriod.text = periodStr
        // 队名/队徽：sportsDetail 自带 home/away 字段；如有则直接覆盖默认占位
        if (!liveDto.home.isNullOrEmpty()) tvHomeName.text = liveDto.home
        if (!liveDto.away.isNullOrEmpty()) tvAwayName.text = liveDto.away
        liveDto.home_logo?.takeIf { it.isNotEmpty() }?.let {
            ToastUtils.imageLoader(this).load(it).centerCrop().placeholder(R.color.dividerColor).into(ivHomeLogo)
            ToastUtils.imageLoader(this).load(it).centerCrop().placeholder(R.drawable.icon_default).into(ivAvatar)
        }
        liveDto.away_logo?.takeIf { it.isNotEmpty() }?.let {
            ToastUtils.imageLoader(this).load(it).centerCrop().placeholder(R.color.dividerColor).into(ivAwayLogo)
        }

        // Only one image, taken from liveDto.ad, goes into this banner; without an image URL the
        // banner is hidden.
        val firstAdPic = liveDto.ad?.imageUrl()
        if (!firstAdPic.isNullOrEmpty()) {
            bannerAd.visibility = View.VISIBLE
            // Turned off here for the single-image banner, just as the pre-roll banner turns it
            // off when it holds one ad.
            bannerAd.setIntercept(false)
            bannerAd.setAdapter(BannerAdapterImp(this, listOf(firstAdPic), cornerRadius = 10.0))
            bannerAd.setOnBannerListener { _, _ ->
                AdClickTracker.openLink(this, liveDto.ad?.link)
            }
            bannerAd.start()
        } else {
            bannerAd.visibility = View.GONE
        }

        // ── 播放器 ────────────────────────
        llOfflineMask.visibility = View.GONE
        llVipMask.visibility = View.GONE
        llTrialBar.visibility = View.GONE
        fullPlayer.hideAllPlayerMasks()

        // 取第一条有地址的直播流
        val videoUrl = liveDto.live_list?.firstOrNull { !it.main_url.isNullOrEmpty() }?.main_url

        // Any status other than 1, including null, is treated as ended. Playback needs both a
        // stream URL and can_watch equal to "y"; every other case gets the VIP mask with the
        // server's error_tips.
        if (liveDto.status != 1) {
            hidePreRollAd(cancelJob = true)
            LivePlaybackUtils.stopPlayback()
            LiveDetailUi.showOfflineMask(llOfflineMask, tvOfflineMsg, "赛事 已结束 请稍后观看~", "已结束", fullPlayer)
        } else if (!videoUrl.isNullOrEmpty() && liveDto.can_watch == "y") {
            // Line labels use the index in the full list, so empty entries leave gaps. For [empty,
            // a, b] the labels are 线路2 and 线路3.
            val lines = liveDto.live_list?.mapIndexedNotNull { index, item ->
                val url = item.main_url?.takeIf { it.isNotEmpty() } ?: return@mapIndexedNotNull null
                Line("线路${index + 1}", url)
            } ?: emptyList()
            // When the user picks a line, the player switches to that URL and keeps the title
            // currently shown in the header.
            fullPlayer.setLines(lines) { url -> fullPlayer.switchToUrl(url, tvTitle.text.toString()) }
            // The block below runs either at once or after the pre-roll ad finishes, depending on
            // startLiveAfterPreRollAd.
            startLiveAfterPreRollAd(
                playAds = liveDto.play_ads,
                showTime = liveDto.play_ad_show_time,
                autoJump = liveDto.play_ad_auto_jump
            ) {
                startPlayer(videoUrl, tvTitle.text.toString())
                if (liveDto.is_trial == "y" || liveDto.watch_mode == "trial") {
                    // trial_minutes wins when it is positive. Otherwise positive trial_seconds are
                    // converted with integer division by 60, else 5 is used. Example:
                    // trial_seconds 150 gives 2 minutes and a 120-second countdown; trial_seconds
                    // 30 gives 0.
                    val minutesRaw = liveDto.trial_minutes?.takeIf { it > 0 }
                        ?: liveDto.trial_seconds?.toInt()?.takeIf { it > 0 }?.let { it / 60 }
                        ?: 5
                    val minutes = minutesRaw
                    LiveDetailUi.setupTrialCountdown(fullPlayer, minutes * 60)
                    LiveDetailUi.showTrialBar(this, llTrialBar, tvTrialTips, minutes, liveDto.vip_card_name, fullPlayer)
                } else {
                    // A non-trial stream gets a countdown of 0.
                    LiveDetailUi.setupTrialCountdown(fullPlayer, 0)
                }
            }
        } else {
            // The pending ad and its start action are dropped, so an ad that finishes later cannot
            // start playback behind the VIP mask.
            hidePreRollAd(cancelJob = true)
            LivePlaybackUtils.stopPlayback()
            LiveDetailUi.showVipMask(this, llVipMask, tvVipTips, tvVipBtn, liveDto.error_tips, liveDto.vip_card_name, fullPlayer)
        }

    }

    /**
     * Opens a new instance of this same activity for the chosen match, with the title built as
     * "home VS away".
     */
    private fun replaceWithSportLive(item: SportLiveMatchBean) {
        replaceCurrentLivePage {
            start(
                context = this,
                matchId = item.id,
                matchTitle = "${item.homeTeamName} VS ${item.awayTeamName}",
                viewers = item.viewers,
                homeName = item.homeTeamName,
                awayName = item.awayTeamName,
                homeScore = item.homeScore,
                awayScore = item.awayScore,
                period = item.period
            )
        }
    }

    private fun replaceWithRealLive(item: RealLiveAnchorBean) {
        replaceCurrentLivePage {
            RealLiveDetailActivity.start(
                this,
                item.id,
                item.name,
                item.img,
                item.viewers
            )
        }
    }

    /**
     * startNext runs before finish(), so the next page is launched while this one is still alive.
     */
    private fun replaceCurrentLivePage(startNext: () -> Unit) {
        // The flag must be set before finish(), so onDestroy skips stopPlayback(), which is called
        // here, before the next page starts, instead.
        replacingLivePage = true
        LivePlaybackUtils.stopPlayback()
        startNext()
        finish()
    }

    /**
     * 配置详情页广告横幅
     */
    private fun setupAdBanner() {
        // The adapter starts empty; observeSportsDetail installs the real one when an ad image
        // exists.
        bannerAd.setBackgroundResource(R.color.transparent)
        bannerAd.addBannerLifecycleObserver(this)
        bannerAd.setAdapter(BannerAdapterImp(this, emptyList(), cornerRadius = 10.0))
        bannerAd.setIndicator(RectangleIndicator(this))
    }

    private fun setupPlayAdBanner() {
        playAd.addBannerLifecycleObserver(this)
        playAd.setIndicator(RectangleIndicator(this))
    }

    private fun startLiveAfterPreRollAd(
        playAds: List<LiveAdBean>?,
        showTime: String?,
        autoJump: String?,
        startLive: () -> Unit
    ) {
        // Ads without an image URL are dropped before every check below, so a list of only
        // imageless ads counts as no ads.
        val ads = playAds.orEmpty().filter { it.imageUrl().isNotEmpty() }
        // If an ad is already showing, only the pending action is replaced by the newest one. The
        // countdown keeps running and will start the latest stream.
        if (playAd.visibility == View.VISIBLE) {
            pendingStartLive = startLive
            return
        }
        // The ad is shown only to non-VIP users, only when at least one ad has an image, and only
        // once per page.
        if (!MyApp.userInfoBean.isVipUser() && ads.isNotEmpty() && !preRollAdPlayed) {
            preRollAdPlayed = true
            pendingStartLive = startLive
            // Fullscreen is disabled while the ad covers the player; hidePreRollAd enables it
            // again.
            fullPlayer.fullscreenButton.isEnabled = false
            playAd.visibility = View.VISIBLE
            tvAdTime.visibility = View.VISIBLE
            // Turned on only when there is more than one ad image.
            playAd.setIntercept(ads.size != 1)
            playAd.setAdapter(
                BannerAdapterImp(
                    this,
                    ads.map { it.imageUrl() },
                    cornerRadius = 0.0,
                    scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                )
            )
            // Each ad page opens the link of the ad at the same position in the filtered list.
            playAd.setOnBannerListener { _, position ->
                AdClickTracker.openLink(this, ads.getOrNull(position)?.link)
            }
            playAd.start()
            // The page-level show time wins over the first ad's time. " 8 " gives 8, while "0",
            // "abc" or null give the default of 5.
            val duration = parseAdShowSeconds(showTime ?: ads.firstOrNull()?.time)
            // The first non-blank value wins, with the page-level setting checked before the first
            // ad's; if neither is set, the result is "n".
            val shouldAutoJump = parseAdAutoJump(autoJump, ads.firstOrNull()?.auto_jump)
            startPreRollCountdown(duration, shouldAutoJump)
            return
        }
        // cancelJob is false here, so any pending action and countdown are left in place; then the
        // stream starts at once.
        hidePreRollAd(cancelJob = false)
        startLive()
    }

    private fun parseAdShowSeconds(raw: String?, defaultValue: Int = 5): Int {
        return raw?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: defaultValue
    }

    private fun parseAdAutoJump(vararg values: String?): String {
        return values.firstNotNullOfOrNull { it?.takeIf { value -> value.isNotBlank() } } ?: "n"
    }

    /**
     * For duration 3 the label shows "3 秒", then "2 秒" and "1 秒" one second apart. After the third
     * second the ad either completes by itself or the label turns into "播放".
     */
    private fun startPreRollCountdown(duration: Int, autoJump: String) {
        preRollAdJob?.cancel()
        // Only "y" counts as auto-skip, ignoring case and surrounding spaces.
        val isAuto = autoJump.trim().equals("y", true)
        tvAdTime.text = "$duration 秒"
        // A tap completes the ad only once the label reads "播放"; taps during the countdown do
        // nothing.
        tvAdTime.setOnClickListener {
            if (tvAdTime.text == "播放") completePreRollAd()
        }
        // Runs in lifecycleScope on the main thread, so the label updates are made on the UI
        // thread and the countdown stops with the activity.
        preRollAdJob = lifecycleScope.launch(Dispatchers.Main) {
            for (time in duration downTo 1) {
                delay(1000)
                if (time == 1) {
                    if (isAuto) completePreRollAd() else tvAdTime.text = "播放"
                } else {
                    tvAdTime.text = "${time - 1} 秒"
                }
            }
        }
    }

    private fun completePreRollAd() {
        // The action is saved first, because hidePreRollAd(cancelJob = true) clears
        // pendingStartLive before it could be invoked.
        val startLive = pendingStartLive
        hidePreRollAd(cancelJob = true)
        pendingStartLive = null
        startLive?.invoke()
    }

    /**
     * With cancelJob = true the countdown and the pending start are discarded. With false only the
     * ad views are hidden and fullscreen is enabled again.
     */
    private fun hidePreRollAd(cancelJob: Boolean) {
        if (cancelJob) {
            preRollAdJob?.cancel()
            preRollAdJob = null
            pendingStartLive = null
        }
        playAd.visibility = View.GONE
        tvAdTime.visibility = View.GONE
        fullPlayer.fullscreenButton.isEnabled = true
    }

    private fun startPlayer(videoUrl: String, title: String) {
        LiveDetailUi.startPlayer(fullPlayer, videoUrl, title)
    }

    /**
     * 响应物理按键
     */
    override fun onBackPressed() {
        // The hardware back key follows the same path as the player's back button: leaving
        // fullscreen comes first, and only after that is the page closed.
        handleBack()
    }

    /**
     * 横竖屏切换适配
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The OrientationUtils from setupPlayer is passed to the player so it can handle the
        // rotation.
        fullPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
    }

    /**
     * 页面暂停/恢复时同步播放器状态
     */
    override fun onPause() {
        super.onPause()
        // Playback is paused while the page is not in the foreground and resumed in onResume.
        LivePlaybackUtils.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        LivePlaybackUtils.resumePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so a pending start cannot fire after the page is destroyed.
        hidePreRollAd(cancelJob = true)
        // Skipped when replaceCurrentLivePage has already stopped playback before opening the next
        // page.
        if (!replacingLivePage) LivePlaybackUtils.stopPlayback()
        orientationUtils?.releaseListener()
    }

}
