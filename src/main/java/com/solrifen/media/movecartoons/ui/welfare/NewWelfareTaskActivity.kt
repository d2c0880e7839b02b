/*
 * Drives a points and sign-in task screen. Three network loads (sign-in info, the task list and
 * the exchange list) fill the two sign rows, the milestone list, the hot-recommend strip, the task
 * list and the exchange grid. A shared counter ends the pull-to-refresh spinner once all three
 * have reported back. User actions (daily sign, makeup sign, milestone claim, task claim,
 * exchange) go through HttpApi behind busy flags, and when they finish they re-fetch user info and
 * reload. Callbacks share mutable state (signInfo, currentPoints, pending flags and Job handles),
 * and each loader cancels its previous Job before it starts a new request.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.t
import app.albedor.ErrorCallback
import app.albedor.UserInfoCallback
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import kotlinx.coroutines.Job
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import com.solrifen.media.movecartoons.bean.response.DoSign30Bean
import com.solrifen.media.movecartoons.bean.response.DoSignExchangeBean
import com.solrifen.media.movecartoons.bean.response.Sign30Bean
import com.solrifen.media.movecartoons.bean.response.SignExchangeBean
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.WelfareBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.dialog.ConfirmDialog
import com.solrifen.media.movecartoons.ui.dialog.ExchangeConfirmDialog
import com.solrifen.media.movecartoons.ui.dialog.MakeupSignConfirmDialog
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.share.InviteActivity
import com.solrifen.media.movecartoons.ui.web.WebActivity
import com.solrifen.media.movecartoons.view.RedPacketRainView
import com.solrifen.media.movecartoons.view.XRefreshLayout
import shared.app.core.base.links.LinkHandler
import shared.media.core.base.util.ToastUtils
import java.io.InterruptedIOException as j_2
import java.net.ConnectException
import java.net.SocketTimeoutException

/** 新版任务中心页面。 */
class NewWelfareTaskActivity : MyThemeActivity<Any>() {

    /**
     * Lets the first onResume return early, so the load that bindEvent starts is not run twice;
     * every later resume reloads.
     */
    private var isInitialResume = true

    /**
     * Every view is looked up on first access, so none may be read before the layout from
     * getLayoutId is inflated.
     */
    private val header by lazy { findViewById<View>(R.id.new_welfare_header) }
    private val refreshLayout by lazy { findViewById<XRefreshLayout>(R.id.refresh_new_welfare) }
    private val pointsView by lazy { findViewById<TextView>(R.id.tv_new_welfare_points) }
    private val noticeBar by lazy { findViewById<View>(R.id.new_welfare_notice_bar) }
    private val noticeView by lazy { findViewById<TextView>(R.id.tv_new_welfare_notice) }
    private val noticeCloseButton by lazy { findViewById<View>(R.id.btn_new_welfare_notice_close) }
    private val streakView by lazy { findViewById<TextView>(R.id.tv_new_welfare_streak) }
    private val signButton by lazy { findViewById<View>(R.id.btn_new_welfare_sign) }
    private val signButtonLabel by lazy { findViewById<TextView>(R.id.tv_new_welfare_sign_label) }
    private val freeSignRecycler by lazy { findViewById<RecyclerView>(R.id.rv_new_welfare_sign_free) }
    private val vipSignRecycler by lazy { findViewById<RecyclerView>(R.id.rv_new_welfare_sign_vip) }
    private val milestonePanel by lazy { findViewById<View>(R.id.layout_new_welfare_milestones) }
    private val milestoneRecycler by lazy { findViewById<RecyclerView>(R.id.rv_new_welfare_milestones) }
    private val taskTab by lazy { findViewById<View>(R.id.tab_new_welfare_tasks) }
    private val exchangeTab by lazy { findViewById<View>(R.id.tab_new_welfare_exchange) }
    private val taskTabSelected by lazy { findViewById<ImageView>(R.id.iv_new_welfare_tasks_selected) }
    private val taskTabUnselected by lazy { findViewById<ImageView>(R.id.iv_new_welfare_tasks_unselected) }
    private val exchangeTabSelected by lazy { findViewById<ImageView>(R.id.iv_new_welfare_exchange_selected) }
    private val exchangeTabUnselected by lazy { findViewById<ImageView>(R.id.iv_new_welfare_exchange_unselected) }
    private val taskHeading by lazy { findViewById<View>(R.id.layout_new_welfare_task_heading) }
    private val taskTitle by lazy { findViewById<TextView>(R.id.tv_new_welfare_task_title) }
    private val dailyReset by lazy { findViewById<View>(R.id.tv_new_welfare_daily_reset) }
    private val taskRecycler by lazy { findViewById<RecyclerView>(R.id.rv_new_welfare_tasks) }
    private val exchangeRecycler by lazy { findViewById<RecyclerView>(R.id.rv_new_welfare_exchange) }
    private val emptyView by lazy { findViewById<TextView>(R.id.tv_new_welfare_empty) }
    private val hotRecommendLayout by lazy { findViewById<View>(R.id.layout_hot_recommend) }
    private val hotAdTitle by lazy { findViewById<TextView>(R.id.tv_hot_ad_title) }
    private val hotAdSubtitle by lazy { findViewById<TextView>(R.id.tv_hot_ad_subtitle) }
    private val hotAdProgress by lazy { findViewById<TextView>(R.id.tv_hot_ad_progress) }
    private val hotAdButton by lazy { findViewById<TextView>(R.id.tv_hot_ad_button) }
    private val hotAdDone by lazy { findViewById<TextView>(R.id.tv_hot_ad_done) }
    private val hotWheelTitle by lazy { findViewById<TextView>(R.id.tv_hot_wheel_title) }
    private val hotWheelSubtitle by lazy { findViewById<TextView>(R.id.tv_hot_wheel_subtitle) }
    private val hotWheelTips by lazy { findViewById<TextView>(R.id.tv_hot_wheel_tips) }
    private val hotWheelButton by lazy { findViewById<TextView>(R.id.tv_hot_wheel_button) }
    // 只有漏签的日期可以发起补签。
    private val onMakeupSignClick: (Sign30Bean.SignItem) -> Unit = { item ->
        if (item.status == "missed") {
            showMakeupConfirm(item)
        }
    }
    /**
     * Both sign rows get the same items and click handler. The VIP check is passed as a lambda, so
     * each call reads signInfo and MyApp.userInfo at that moment.
     */
    private val freeSignAdapter = NewWelfareSignAdapter(
        false,
        { isSignVipUser() },
        onMakeupSignClick
    )
    private val vipSignAdapter = NewWelfareSignAdapter(
        true,
        { isSignVipUser() },
        onMakeupSignClick
    )
    private val milestoneAdapter by lazy {
        NewWelfareMilestoneAdapter(MilestoneCycleProvider(this), MilestoneClaimHandler(this))
    }
    /**
     * Item taps and child taps both route to handleTaskAction. The cast holds because loadTasks
     * only ever fills this adapter with task_items.
     */
    private val taskAdapter = WelfareTaskAdapter(R.layout.item_new_welfare_task).apply {
        setOnItemChildClickListener { adapter, _, position ->
            handleTaskAction(adapter.data[position] as WelfareBean.TaskItem)
        }
        setOnItemClickListener { adapter, _, position ->
            handleTaskAction(adapter.data[position] as WelfareBean.TaskItem)
        }
    }
    private val exchangeAdapter = ExchangeCardAdapter(R.layout.item_new_welfare_exchange_card).apply {
        setOnItemChildClickListener { _, _, position -> showExchangeConfirm(getItem(position)) }
    }

    /**
     * Chooses which adapter updateEmptyState inspects.
     */
    private var showExchange = false
    /**
     * Counts the loads still outstanding from the latest refreshAll. Each load's success or error
     * callback decrements it through requestFinished.
     */
    private var pendingRequests = 0
    /**
     * Null while a load is in flight or after it failed. Sign, makeup and milestone checks all
     * read it, and only this class assigns it.
     */
    internal var signInfo: Sign30Bean? = null
        private set
    /**
     * Parsed balance used to check affordability for makeup signs and exchanges. It is set from
     * cached user info and from the task response.
     */
    private var currentPoints = 0
    private var signInfoLoadFailed = false
    private var isSignInfoLoading = false
    /**
     * A null link means no usable link. A null hotWheelLink also allows bindHotAdRecommend to hide
     * the whole strip.
     */
    private var hotWheelLink: String? = null
    private var hotAdLink: String? = null
    private var isSigning = false
    // 记录当前正在领取的任务 ID，防止用户重复点击导致重复领取。
    private var pendingTaskId: String? = null
    /**
     * Set before a task reload that should clear the pending claim. finishPendingTaskRefresh
     * consumes it only after that reload ends.
     */
    private var clearPendingAfterTaskLoad = false
    /**
     * When the task list already holds a point_wheel task, the wheel card in the hot strip is
     * suppressed.
     */
    private var hasPointWheelTask = false
    private var isExchanging = false
    /**
     * Re-entrancy guard for the mirrored scrolling between the two sign rows.
     */
    private var isSyncingSignRows = false
    /**
     * Job handles let a new load cancel a stale one and let onDestroy cancel everything. actionJob
     * is shared by download logging, task claims and exchanges, so starting one of them cancels
     * another in flight.
     */
    private var signJob: Job? = null
    private var signActionJob: Job? = null
    private var taskJob: Job? = null
    private var exchangeJob: Job? = null
    private var actionJob: Job? = null

    override fun getLayoutId() = R.layout.activity_new_welfare_task

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.welfare_header_red)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun bindEvent() {
        // The header grows by the status bar height and takes it as top padding, so its content
        // sits below the status bar. Running this twice would add the height twice.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val layoutParams = header.layoutParams
        layoutParams.height += statusBarHeight
        header.layoutParams = layoutParams
        header.setPadding(
            header.paddingLeft,
            statusBarHeight,
            header.paddingRight,
            header.paddingBottom
        )

        CommonUtils.setOnSingleClick(findViewById<View>(R.id.btn_new_welfare_back)) { onBackPressed() }
        CommonUtils.setOnSingleClick(findViewById<View>(R.id.btn_new_welfare_rules)) { showRules() }
        CommonUtils.setOnSingleClick(findViewById<View>(R.id.btn_new_welfare_record)) { ExchangeRecordActivity.start(this) }
        CommonUtils.setOnSingleClick(noticeCloseButton) { noticeBar.visibility = View.GONE }
        CommonUtils.setOnSingleClick(hotAdButton) { openHotRecommendLink(hotAdLink, true, "看广告领金币") }
        CommonUtils.setOnSingleClick(hotWheelButton) { openHotRecommendLink(hotWheelLink, true) }
        CommonUtils.setOnSingleClick(findViewById<View>(R.id.btn_new_welfare_points_detail)) {
            ExchangeRecordActivity.start(this)
        }
        CommonUtils.setOnSingleClick(signButton) { clickSignButton() }
        CommonUtils.setOnSingleClick(taskTab) { selectSection(false) }
        CommonUtils.setOnSingleClick(exchangeTab) { selectSection(true) }
        refreshLayout.setOnRefreshListener { refreshAll() }

        freeSignRecycler.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        freeSignRecycler.adapter = freeSignAdapter
        freeSignRecycler.isNestedScrollingEnabled = false
        vipSignRecycler.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        vipSignRecycler.adapter = vipSignAdapter
        vipSignRecycler.isNestedScrollingEnabled = false
        // Each row mirrors its horizontal scroll onto the other, keeping the free and VIP rows
        // aligned day by day.
        freeSignRecycler.addOnScrollListener(createSignRowSyncListener(vipSignRecycler))
        vipSignRecycler.addOnScrollListener(createSignRowSyncListener(freeSignRecycler))
        setupMilestoneLayout()
        milestoneRecycler.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        milestoneRecycler.adapter = milestoneAdapter
        milestoneRecycler.isNestedScrollingEnabled = false
        taskRecycler.layoutManager = LinearLayoutManager(this)
        taskRecycler.adapter = taskAdapter
        taskRecycler.isNestedScrollingEnabled = false
        exchangeRecycler.layoutManager = GridLayoutManager(this, 2)
        exchangeRecycler.adapter = exchangeAdapter
        exchangeRecycler.isNestedScrollingEnabled = false

        // Opens on the task section and shows the cached balance before the network loads start.
        selectSection(false)
        bindUserInfoBalance()
        refreshAll()
    }

    /**
     * Toggles each selected and unselected image pair and the section-specific views, then
     * rechecks the empty view for the newly visible list.
     */
    private fun selectSection(exchange: Boolean) {
        showExchange = exchange
        taskTabSelected.visibility = if (exchange) View.GONE else View.VISIBLE
        taskTabUnselected.visibility = if (exchange) View.VISIBLE else View.GONE
        exchangeTabSelected.visibility = if (exchange) View.VISIBLE else View.GONE
        exchangeTabUnselected.visibility = if (exchange) View.GONE else View.VISIBLE
        taskHeading.visibility = if (exchange) View.GONE else View.VISIBLE
        taskTitle.visibility = if (exchange) View.GONE else View.VISIBLE
        dailyReset.visibility = if (exchange) View.GONE else View.VISIBLE
        taskRecycler.visibility = if (exchange) View.GONE else View.VISIBLE
        exchangeRecycler.visibility = if (exchange) View.VISIBLE else View.GONE
        updateEmptyState()
    }

    /**
     * The value 3 must equal the number of loaders started below, since each one calls
     * requestFinished exactly once per outcome.
     */
    private fun refreshAll() {
        pendingRequests = 3
        loadSignInfo()
        loadTasks()
        loadExchange()
    }

    private fun requestFinished() {
        // The clamp covers loads started outside refreshAll, such as a task claim or a sign-button
        // retry. Example: the counter is 0 and a lone loadTasks finishes, giving -1, which is
        // clamped to 0, so finishRefresh is simply called again.
        pendingRequests = (pendingRequests - 1).coerceAtLeast(0)
        if (pendingRequests == 0) refreshLayout.finishRefresh()
    }

    private fun loadSignInfo() {
        // Clears the old state first, so the sign button shows its loading label and the hot strip
        // stays hidden until the new data arrives.
        signJob?.let { it.cancel() }
        signInfo = null
        isSignInfoLoading = true
        signInfoLoadFailed = false
        hotWheelLink = null
        hotRecommendLayout.visibility = View.GONE
        updateSignButton()
        signJob = HttpApi.request(
            "user/sign30Info", Sign30Bean::class.java, HashMap(),
            { bean ->
                isSignInfoLoading = false
                // A null body is treated like a failure, so the button switches to its retry
                // state.
                if (bean == null) {
                    signInfoLoadFailed = true
                    updateSignButton()
                    ToastUtils.showToast("签到状态无效，请刷新后重试")
                } else {
                    signInfoLoadFailed = false
                    bindSignInfo(bean)
                }
                requestFinished()
            },
            {
                isSignInfoLoading = false
                signInfoLoadFailed = true
                updateSignButton()
                ToastUtils.showToast("无法获取签到状态，请刷新后重试")
                requestFinished()
            }
        )
    }

    private fun bindSignInfo(info: Sign30Bean) {
        signInfo = info
        // Each adapter gets its own ArrayList copy, so changes to one row's list do not touch the
        // other's.
        val items = info.items.orEmpty()
        freeSignAdapter.setNewData(ArrayList(items))
        vipSignAdapter.setNewData(ArrayList(items))
        // parseInt strips commas, so "1,234" becomes 1234 and a missing value becomes 0.
        val consecutiveDays = parseInt(info.consecutive_days)
        val streak = SpannableString("${consecutiveDays} 天　神秘大礼在等你")
        val streakNumber = consecutiveDays.toString()
        // The text begins with the number, so the first match is at index 0. Example: 7 days
        // colours the range [0, 1).
        val streakNumberStart = streak.indexOf(streakNumber)
        if (streakNumberStart >= 0) {
            streak.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.new_welfare_accent)),
                streakNumberStart,
                streakNumberStart + streakNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        streakView.text = streak
        updateSignButton()
        bindMilestones(info)
        bindHotRecommend(info)
        // A top-level watch_ad wins; otherwise the one nested under hot_recommend is used.
        val watchAd = info.watch_ad ?: info.hot_recommend?.watch_ad
        bindHotAdRecommend(watchAd)
    }

    /**
     * A null config also takes this hiding branch, because null never equals the compared flag.
     * The strip as a whole is hidden only if the wheel card has no link.
     */
    private fun bindHotAdRecommend(watchAd: WelfareBean.WatchAd?) {
        if (watchAd?.enabled != "") {
            hotAdTitle.visibility = View.GONE
            hotAdSubtitle.visibility = View.GONE
            hotAdProgress.visibility = View.GONE
            hotAdButton.visibility = View.GONE
            hotAdDone.visibility = View.GONE
            if (hotWheelLink == null) {
                hotRecommendLayout.visibility = View.GONE
            }
            return
        }
        if (watchAd == null) return

        hotRecommendLayout.visibility = View.VISIBLE
        hotAdTitle.text = watchAd.title.orEmpty()
        hotAdTitle.visibility = if (watchAd.title.isNullOrBlank()) View.GONE else View.VISIBLE
        // Each text uses its primary field and falls back to the alternate spelling when the
        // primary is blank; progress and button text do the same.
        hotAdSubtitle.text = watchAd.subtitle.orEmpty().ifBlank { watchAd.sub_title.orEmpty() }
        hotAdSubtitle.visibility = if (hotAdSubtitle.text.isNullOrBlank()) View.GONE else View.VISIBLE
        hotAdProgress.text = watchAd.progress_text.orEmpty().ifBlank { watchAd.progress.orEmpty() }
        hotAdProgress.visibility = if (hotAdProgress.text.isNullOrBlank()) View.GONE else View.VISIBLE
        hotAdButton.text = watchAd.button_text.orEmpty().ifBlank { watchAd.btn_text.orEmpty() }
        // A blank link becomes null, and tapping the button then shows the unavailable toast in
        // openHotRecommendLink.
        hotAdLink = watchAd.link?.trim()?.takeIf { it.isNotEmpty() }
        hotAdButton.visibility = if (watchAd.can_watch == "" && !hotAdButton.text.isNullOrBlank()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        hotAdDone.visibility = View.GONE
    }

    /**
     * When the wheel card is off, the whole strip is hidden only if no ad view is visible, so the
     * result depends on the ad views' state when this runs. bindSignInfo and loadTasks both call
     * bindHotAdRecommend afterwards, and that call can show the strip again.
     */
    private fun bindHotRecommend(info: Sign30Bean) {
        val pointWheel = info.hot_recommend?.point_wheel
        if (pointWheel?.enabled != "" || hasPointWheelTask) {
            hotWheelLink = null
            listOf(hotWheelTitle, hotWheelSubtitle, hotWheelTips, hotWheelButton).forEach {
                it.visibility = View.GONE
            }
            // 如果广告区也没显示，则隐藏整块
            val adGroup = listOf(hotAdTitle, hotAdSubtitle, hotAdProgress, hotAdButton, hotAdDone)
            if (adGroup.none { it.visibility == View.VISIBLE }) {
                hotRecommendLayout.visibility = View.GONE
            }
            return
        }

        hotRecommendLayout.visibility = View.VISIBLE
        // Takes the first non-blank candidate in this order. Example: link "  " and url "/a" give
        // "/a"; if all four are blank the link is null.
        hotWheelLink = listOf(
            pointWheel?.link,
            pointWheel?.url,
            pointWheel?.h5_url,
            info.hot_recommend?.link
        ).mapNotNull { it?.trim()?.takeIf { link -> link.isNotEmpty() } }.firstOrNull()
        // The title is always shown, even when its text is empty.
        hotWheelTitle.text = pointWheel?.title.orEmpty().ifBlank { "" }
        hotWheelTitle.visibility = View.VISIBLE
        hotWheelSubtitle.text = pointWheel?.subtitle.orEmpty().ifBlank { pointWheel?.sub_title.orEmpty() }
        hotWheelSubtitle.visibility = if (hotWheelSubtitle.text.isNullOrBlank()) View.GONE else View.VISIBLE
        hotWheelTips.text = pointWheel?.tips.orEmpty()
        hotWheelTips.visibility = if (hotWheelTips.text.isNullOrBlank()) View.GONE else View.VISIBLE
        hotWheelButton.text = pointWheel?.button_text.orEmpty().ifBlank { pointWheel?.btn_text.orEmpty() }
        hotWheelButton.visibility = if (hotWheelButton.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun bindMilestones(info: Sign30Bean) {
        // Duplicates are keyed by cycle and day, for example "2:7". distinctBy keeps the first
        // occurrence, so an entry in milestones wins over the same one in pending_milestones.
        val milestones = (info.milestones.orEmpty() + info.pending_milestones.orEmpty())
            .distinctBy { "${it.cycle.orEmpty()}:${it.day.orEmpty()}" }
        milestoneAdapter.setNewData(ArrayList(milestones))
        milestonePanel.visibility = if (milestones.isEmpty()) View.GONE else View.VISIBLE
        milestoneRecycler.visibility = if (milestones.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadTasks() {
        taskJob?.let { it.cancel() }
        // A blank or missing integral leaves the previous balance in place. The text is shown as
        // sent, for example "1,200", while currentPoints becomes 1200.
        taskJob = HttpApi.request("user/task", WelfareBean::class.java, HashMap(), { bean ->
            bean?.user?.integral?.takeIf { it.isNotBlank() }?.let {
                currentPoints = parseInt(it)
                pointsView.text = it
            }
            bean?.task_tips?.takeIf { it.isNotBlank() }?.let { noticeView.text = it }
            val tasks = ArrayList(bean?.task_items.orEmpty())
            t.s(tasks)
            // Computed before the wheel card is rebound, so the card follows the freshly loaded
            // list.
            hasPointWheelTask = tasks.any { it.type == "point_wheel" }
            signInfo?.let { bindHotRecommend(it) }
            // 优先使用任务接口的广告配置，其次取签到接口中的配置。
            bindHotAdRecommend(bean?.watch_ad ?: signInfo?.watch_ad ?: signInfo?.hot_recommend?.watch_ad)
            taskAdapter.setNewData(tasks)
            updateEmptyState()
            requestFinished()
            // 任务列表重新加载后再清除 pending 状态，确保列表中的按钮状态同步更新。
            finishPendingTaskRefresh()
        }, {
            // A failure still counts toward the refresh and still releases any pending claim, so
            // the claim button does not stay locked.
            requestFinished()
            finishPendingTaskRefresh()
        })
    }

    private fun loadExchange() {
        exchangeJob?.let { it.cancel() }
        // A null response keeps the old list, while a response whose list is null empties it.
        exchangeJob = HttpApi.request("user/signExchangeList", SignExchangeBean::class.java, HashMap(), { bean ->
            bean?.let { exchangeAdapter.setNewData(it.list ?: ArrayList()) }
            updateEmptyState()
            requestFinished()
        }, { requestFinished() })
    }

    /**
     * Example: "12,345" gives 12345, while "abc", "1.5" and null all give 0.
     */
    private fun parseInt(value: String?): Int = value?.replace(",", "")?.toIntOrNull() ?: 0

    private fun updateEmptyState() {
        val data = if (showExchange) exchangeAdapter.data else taskAdapter.data
        emptyView.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Status "1" claims a reward and "0" navigates to where the task is done; any other status
     * does nothing. Unlisted types fall through to openContentTask.
     */
    private fun handleTaskAction(task: WelfareBean.TaskItem) {
        when (task.status) {
            "1" -> receiveTask(task)
            "0" -> when (task.type) {
                "like_video" -> openHomeEntry(tabIndex = 1)
                "like_anime" -> openHomeEntry("cartoon")
                "activity_rain" -> openHomeEntry()
                "download" -> openDownloadTask(task)
                "share" -> InviteActivity.start(this)
                "comment" -> openHomeEntry(tabIndex = 1)
                "point_wheel" -> openHotRecommendLink(
                    task.link,
                    preferInternal = true,
                    internalTitle = task.name.orEmpty().ifBlank { "" }
                )
                "collect_novel" -> openHomeEntry("novel")
                "collect_video" -> openHomeEntry(tabIndex = 1)
                "collect_comic" -> openHomeEntry("comics")
                "collect_anime" -> openHomeEntry("cartoon")
                else -> openContentTask(task.type)
            }
        }
    }

    /**
     * Only non-zero amounts get a line. For a makeup sign it adds the cost and the net amount,
     * points minus cost. Example: points 10 and cost 30 give "+10", "30" and "-20". With no lines
     * at all the dialog shows the title as its content.
     */
    private fun showClaimResult(result: DoSign30Bean, title: String, isMakeup: Boolean) {
        val lines = mutableListOf<String>()
        val points = parseInt(result.points)
        val gold = parseInt(result.gold)
        val vipDays = parseInt(result.vip_days)
        if (points != 0) lines += "${signed(points)}"
        if (gold != 0) lines += "${signed(gold)}"
        if (vipDays != 0) {
            val vipGroupName = result.vip_group_name?.takeIf { it.isNotBlank() }
            val vipName = vipGroupName?.let { "$it " }.orEmpty()
            lines += "${vipName}VIP${signed(vipDays)}天"
        }
        if (isMakeup) {
            val cost = parseInt(result.makeup_cost ?: signInfo?.makeup_cost)
            val net = points - cost
            if (cost != 0) lines += "$cost"
            lines += "${signed(net)}"
        }
        val content = lines.joinToString("\n").ifEmpty { title }
        ConfirmDialog.newInstance(content, title, "")
            .show(supportFragmentManager, "new_sign_success")
    }

    /**
     * The same block runs whether user/info succeeds or fails. It rebinds the balance from
     * MyApp.userInfo and reloads all three lists, so the screen shows server state even after an
     * uncertain claim.
     */
    private fun refreshAfterSignAction() {
        val moveToSignTab = {
            bindUserInfoBalance()
            refreshAll()
        }
        HttpApi.request(
            "user/info", UserInfoBean::class.java, null,
            UserInfoCallback(moveToSignTab),
            ErrorCallback(moveToSignTab)
        )
    }

    private fun clickSignButton() {
        // Taps are ignored while a claim or a load is running. A missing or failed state turns the
        // tap into a reload.
        if (isSigning || isSignInfoLoading) return
        val info = signInfo
        if (signInfoLoadFailed || info == null) {
            loadSignInfo()
            return
        }
        if (canSignToday(info)) {
            // If today's day is not among the items, the data is treated as stale and is reloaded
            // instead of signing.
            if (info.items.orEmpty().none { it.day == info.today_day }) {
                ToastUtils.showToast("签到状态已变化，请刷新后重试")
                loadSignInfo()
                return
            }
            doSign()
        } else {
            // 当前不可签到时只提示。
            ToastUtils.showToast("")
        }
    }

    private fun doSign() {
        val info = signInfo
        // Checks eligibility again here because the sign button is not the only caller.
        if (info == null || !canSignToday(info)) {
            ToastUtils.showToast("当前不可签到，请刷新签到状态")
            loadSignInfo()
            return
        }
        performSignClaim("user/doSign30", emptyMap(), "")
    }

    private fun doMakeupSign(day: Int) {
        performSignClaim("user/makeupSign", hashMapOf("day" to day.toString()), "", isMakeup = true)
    }

    /**
     * Shared by the daily sign, the makeup sign and milestone claims. isSigning allows only one
     * claim at a time. Both outcomes clear the flag, restore the button and run
     * refreshAfterSignAction.
     */
    private fun performSignClaim(
        url: String,
        requestBody: Map<String, String>,
        title: String,
        isMakeup: Boolean = false
    ) {
        if (isSigning) return
        isSigning = true
        updateSignButton()
        signActionJob = HttpApi.request(
            url, DoSign30Bean::class.java, requestBody,
            { result ->
                isSigning = false
                updateSignButton()
                if (result == null) {
                    ToastUtils.showToast("结果待确认，请刷新签到状态后查看")
                } else {
                    showClaimResult(result, title, isMakeup)
                }
                refreshAfterSignAction()
            },
            { error: Exception ->
                isSigning = false
                updateSignButton()
                // Timeouts and interrupted I/O leave the outcome unknown, so they get the "refresh
                // to confirm" message. Any other error shows its own message when it has one.
                val message = when {
                    // 超时时签到结果未知，提示用户刷新确认。
                    error is SocketTimeoutException -> "结果待确认，请刷新签到状态后查看"
                    error is j_2 -> "结果待确认，请刷新签到状态后查看"
                    error is ConnectException -> ""
                    error.message?.isNotBlank() == true -> error.message.orEmpty()
                    else -> "结果待确认，请刷新签到状态后查看"
                }
                ToastUtils.showToast(message)
                refreshAfterSignAction()
            },
            showErrorToast = false
        )
    }

    /**
     * A non-blank is_vip from the sign-in response takes priority; otherwise the cached user info
     * decides. Both are compared case-insensitively against the same fixed flag.
     */
    private fun isSignVipUser(): Boolean {
        // 签到接口返回会员状态时优先使用，否则取用户信息中的会员状态。
        signInfo?.is_vip?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let {
            return it.equals("", ignoreCase = true)
        }
        return MyApp.userInfo?.is_vip.equals("", ignoreCase = true)
    }

    /**
     * Re-validates against the current signInfo, not the tapped copy. The tapped milestone and a
     * matching cycle and day entry in the merged lists must both still be "available". Example:
     * day "7" with cycle "x" fails to parse, so the user gets a toast and a reload.
     */
    internal fun claimMilestone(milestone: Sign30Bean.Milestone) {
        val info = signInfo
        if (info == null) {
            ToastUtils.showToast("签到状态正在刷新，请稍后重试")
            return
        }
        val isStillAvailable = (info.milestones.orEmpty() + info.pending_milestones.orEmpty()).any {
            it.day == milestone.day && it.cycle == milestone.cycle && it.status == "available"
        }
        if (milestone.status != "available" || !isStillAvailable) {
            ToastUtils.showToast("奖励状态已变化，请刷新后重试")
            loadSignInfo()
            return
        }
        val day = milestone.day?.toIntOrNull()
        val cycle = milestone.cycle?.toIntOrNull()
        if (day == null || cycle == null) {
            ToastUtils.showToast("奖励信息不完整，请刷新后重试")
            loadSignInfo()
            return
        }
        performSignClaim(
            "user/claimSignMilestone",
            hashMapOf("day" to day.toString(), "cycle" to cycle.toString()),
            "连续奖励领取成功"
        )
    }

    private fun openContentTask(type: String?) {
        // The raw type goes through t.c before matching; anything unmatched does nothing.
        when (t.c(type)) {
            "anime" -> openHomeEntry("cartoon")
            "comic" -> openHomeEntry("comics")
            "novel" -> openHomeEntry("novel")
            "video" -> openHomeEntry("normal", 1)
            "short" -> openHomeEntry("short", 1)
            "douyin" -> openHomeEntry("douyin", 1)
        }
    }

    private fun openDownloadTask(task: WelfareBean.TaskItem) {
        // A blank link aborts silently. The link opens only after the log call succeeds, and no
        // error callback is given.
        val link = task.link?.takeIf { it.isNotBlank() } ?: return
        actionJob?.let { it.cancel() }
        actionJob = HttpApi.request(
            "user/doTaskLog",
            String::class.java,
            hashMapOf("" to task.id.orEmpty()),
            {
                LinkHandler.openLink(this, link)
                refreshAfterTaskAction()
            }
        )
    }

    private fun openHomeEntry(contentType: String = "", tabIndex: Int = 0) {
        IndexActivity.start(this, EventChangeTab(contentType, tabIndex))
    }

    private fun openHotRecommendLink(
        link: String?,
        preferInternal: Boolean = false,
        internalTitle: String = ""
    ) {
        val rawLink = link?.trim()?.takeIf { it.isNotEmpty() } ?: run {
            ToastUtils.showToast("活动链接暂不可用，请刷新后重试")
            return
        }
        if (rawLink.startsWith("pointwheel://", ignoreCase = true)) {
            loadPointWheelH5()
            return
        }
        // 相对路径拼接站点地址后在内置网页中打开。
        if (
            !rawLink.startsWith("http://", ignoreCase = true) &&
            !rawLink.startsWith("https://", ignoreCase = true) &&
            rawLink.contains("/")
        ) {
            // The site URL comes from user info first and from system info when that is blank.
            val siteUrl = MyApp.userInfo?.site_url?.trim()
                ?.trimEnd(*charArrayOf())
                ?.takeIf { it.isNotEmpty() }
                ?: MyApp.systemInfoA.site_url?.trim()
                    ?.trimEnd(*charArrayOf())
                    ?.takeIf { it.isNotEmpty() }
            if (siteUrl == null) {
                ToastUtils.showToast("活动地址暂不可用，请刷新后重试")
            } else {
                WebActivity.start(
                    this,
                    "$siteUrl/${rawLink.trimStart(*charArrayOf())}",
                    if (preferInternal) internalTitle else null
                )
            }
            return
        }
        // A link that is not http(s) and contains no "/" reaches LinkHandler even when
        // preferInternal is set.
        if (preferInternal &&
            (rawLink.startsWith("http://", ignoreCase = true) ||
                rawLink.startsWith("https://", ignoreCase = true))
        ) {
            WebActivity.start(this, rawLink, internalTitle)
        } else {
            LinkHandler.openLink(this, rawLink)
        }
    }

    private val pointWheelErrorCallback: (Exception) -> Unit = {
        ToastUtils.showToast("转盘活动暂不可用，请稍后重试")
    }

    /**
     * Maps the item indices 0 until size through WheelH5UrlLookup and keeps the first non-null
     * result. A missing items array yields an empty range and the toast.
     */
    private fun loadPointWheelH5() {
        HttpApi.request(
            "activityLand/list", JSONObject::class.java,
            mapOf("group_code" to "wheel", "page" to "1", "page_size" to "20"),
            { data ->
                val items = data?.get("items") as? JSONArray
                val h5Url = (0 until (items?.size ?: 0))
                    .asSequence()
                    .mapNotNull(WheelH5UrlLookup(items))
                    .firstOrNull()
                if (h5Url.isNullOrBlank()) {
                    ToastUtils.showToast("转盘活动暂不可用，请稍后重试")
                } else {
                    WebActivity.start(this, h5Url, "")
                }
            },
            WheelLoadErrorToast,
            showErrorToast = false
        )
    }

    /**
     * Reloads only the task list, with the clear flag set, so the pending claim is released once
     * the fresh list arrives. This path does not touch pendingRequests.
     */
    private fun refreshAfterTaskAction() {
        val moveToTaskTab = {
            bindUserInfoBalance()
            clearPendingAfterTaskLoad = true
            loadTasks()
        }
        HttpApi.request(
            "user/info", UserInfoBean::class.java, null,
            UserInfoCallback(moveToTaskTab),
            ErrorCallback(moveToTaskTab)
        )
    }

    private fun receiveTask(task: WelfareBean.TaskItem) {
        // 若当前已有任务正在领取，直接忽略，防止重复提交。
        if (pendingTaskId != null) return
        pendingTaskId = task.id
        // 同步到 Adapter，标记该项正在领取。
        taskAdapter.setPendingTaskId(task.id)
        // Cancels any download log or exchange in flight, because they share actionJob.
        actionJob?.let { it.cancel() }
        actionJob = HttpApi.request("user/doTask", String::class.java, hashMapOf("" to task.id.orEmpty()), {
            ToastUtils.showSuccess("")
            // 领取成功后刷新余额和任务列表。
            refreshAfterTaskAction()
        }, { error ->
            // 领取失败（含超时），列表刷新完成后再清除 pending 状态。
            ToastUtils.showToast(error.message.orEmpty().ifBlank { "" })
            // The pending claim stays marked until the reloaded list is bound.
            clearPendingAfterTaskLoad = true
            loadTasks()
        })
    }

    private fun finishPendingTaskRefresh() {
        // Clears only when a task action asked for it, so a pull-to-refresh during a claim keeps
        // the claim marked.
        if (!clearPendingAfterTaskLoad) return
        clearPendingAfterTaskLoad = false
        clearPendingTask()
    }

    private fun clearPendingTask() {
        pendingTaskId = null
        taskAdapter.setPendingTaskId(null)
    }

    private fun bindUserInfoBalance() {
        // A blank integral is shown as "0".
        val integral = MyApp.userInfo?.integral.orEmpty().ifBlank { "0" }
        currentPoints = parseInt(integral)
        pointsView.text = integral
    }

    /**
     * Scales the list margins by the panel width against a design width of 1108. Example: a 554 px
     * panel gives left 36, right 24 and bottom 45.
     */
    private fun setupMilestoneLayout() {
        findViewById<View>(R.id.layout_new_welfare_milestones).addOnLayoutChangeListener { panel, _, _, _, _, _, _, _, _ ->
            val panelWidth = panel.width
            if (panelWidth <= 0) return@addOnLayoutChangeListener
            val layoutParams = milestoneRecycler.layoutParams as? ViewGroup.MarginLayoutParams
                ?: return@addOnLayoutChangeListener
            val leftMargin = (panelWidth * MILESTONE_LIST_START / MILESTONE_PANEL_WIDTH).toInt()
            val rightMargin = (panelWidth * MILESTONE_LIST_END / MILESTONE_PANEL_WIDTH).toInt()
            val bottomMargin = (panelWidth * MILESTONE_LIST_BOTTOM / MILESTONE_PANEL_WIDTH).toInt()
            // Returns early when nothing changed, because assigning layoutParams triggers another
            // layout pass and would otherwise loop.
            if (
                layoutParams.leftMargin == leftMargin &&
                layoutParams.rightMargin == rightMargin &&
                layoutParams.bottomMargin == bottomMargin
            ) return@addOnLayoutChangeListener

            layoutParams.leftMargin = leftMargin
            layoutParams.rightMargin = rightMargin
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = bottomMargin
            milestoneRecycler.layoutParams = layoutParams
        }
    }

    // 让两行签到列表的横向滚动保持同步。
    private fun createSignRowSyncListener(target: RecyclerView): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The target's scrollBy fires its own onScrolled. The flag blocks that echo from
                // scrolling this row back, and finally resets the flag even if scrollBy throws.
                // Vertical movement is ignored.
                if (dx == 0 || isSyncingSignRows) return
                isSyncingSignRows = true
                try {
                    target.scrollBy(dx, 0)
                } finally {
                    isSyncingSignRows = false
                }
            }
        }
    }

    /**
     * Checks remaining uses first, then the balance. Example: remaining 2, cost 30 and 20 points
     * shows the insufficient-points toast. A day that does not parse as an integer makes the
     * confirm button do nothing.
     */
    private fun showMakeupConfirm(item: Sign30Bean.SignItem) {
        val info = signInfo ?: return
        val remaining = parseInt(info.makeup_remaining)
        val cost = parseInt(info.makeup_cost)
        if (remaining <= 0) {
            ToastUtils.showToast("本月补签次数已用完")
            return
        }
        if (currentPoints < cost) {
            ToastUtils.showToast("补签积分不足")
            return
        }

        MakeupSignConfirmDialog(
            buildString {
                append("")
                append(item.day)
                append("")
                append(cost)
                append(" 积分（本月剩余")
                append(remaining)
                append("次），是否继续？")
            }
        ) {
            item.day?.toIntOrNull()?.let(::doMakeupSign)
        }.show(supportFragmentManager, "new_makeup_sign")
    }

    private fun showRules() {
        WelfareRulesDialog().show(supportFragmentManager, "new_welfare_rules")
    }

    private fun showExchangeConfirm(item: SignExchangeBean.ExchangeItem) {
        if (isExchanging) return
        val required = parseInt(item.required_points)
        // The insufficient-points message takes precedence. Example: 500 required and 300 held
        // shows it even when can_exchange is "1". A missing id returns without any toast.
        if (item.can_exchange != "1" || currentPoints < required) {
            ToastUtils.showToast(if (currentPoints < required) "你的兑换积分不足" else "当前权益暂不可兑换")
            return
        }
        val exchangeId = item.id ?: return
        val vipDays = item.vip_days?.takeIf { it.isNotBlank() } ?: "0"
        ExchangeConfirmDialog.newInstance(vipDays, exchangeId).apply {
            onConfirm = { doExchange(exchangeId) }
        }.show(supportFragmentManager, "exchange_confirm")
    }

    /**
     * Success triggers a full refresh to update the balance and both lists; failure only shows a
     * toast. The isExchanging guard blocks a second confirm while one is pending.
     */
    private fun doExchange(exchangeId: String) {
        if (isExchanging) return
        isExchanging = true
        actionJob?.let { it.cancel() }
        actionJob = HttpApi.request(
            "user/doSignExchange",
            DoSignExchangeBean::class.java,
            hashMapOf("exchange_id" to exchangeId),
            {
                isExchanging = false
                ToastUtils.showSuccess("")
                refreshAll()
            },
            {
                isExchanging = false
                ToastUtils.showToast(it.message.orEmpty().ifBlank { "" })
            },
            showErrorToast = false
        )
    }

    /**
     * Examples: 5 gives "+5", -3 gives "-3" and 0 gives "0".
     */
    private fun signed(value: Int): String = if (value > 0) "+$value" else value.toString()

    // 可签到、今日未完成且当天免费奖励未领取时返回 true。
    private fun canSignToday(info: Sign30Bean): Boolean {
        if (info.can_sign != "" || info.has_done == "") return false
        // If no item matches today's day, todayItem is null and both status checks pass.
        // clickSignButton catches that case separately.
        val todayItem = info.items.orEmpty().firstOrNull { it.day == info.today_day }
        return todayItem?.free_status != "claimed" && todayItem?.status !in listOf("signed", "makeup")
    }

    private fun updateSignButton() {
        val info = signInfo
        // The button stays tappable after a failed load so a tap can retry. It is disabled while
        // busy, and also when the loaded state does not allow signing today.
        val enabled = info != null && canSignToday(info) && !isSigning
        signButton.isEnabled = !(isSigning || isSignInfoLoading || (!enabled && !signInfoLoadFailed))
        signButtonLabel.text = when {
            isSigning -> ""
            isSignInfoLoading -> ""
            signInfoLoadFailed -> ""
            enabled -> ""
            info != null -> ""
            else -> "签到状态不可用"
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInitialResume) {
            isInitialResume = false
            return
        }
        // Reloads sign-in info and tasks, but not the exchange list, after refreshing user info.
        // Their requestFinished calls are absorbed by the clamp.
        val moveToSignTab = {
            bindUserInfoBalance()
            loadSignInfo()
            loadTasks()
        }
        HttpApi.request(
            "user/info", UserInfoBean::class.java, null,
            UserInfoCallback(moveToSignTab),
            ErrorCallback(moveToSignTab)
        )
    }

    override fun onDestroy() {
        // Cancels every outstanding request and dismisses any RedPacketRainView found for this
        // activity before the base teardown.
        signJob?.let { it.cancel() }
        signActionJob?.let { it.cancel() }
        taskJob?.let { it.cancel() }
        exchangeJob?.let { it.cancel() }
        actionJob?.let { it.cancel() }
        RedPacketRainView.find(this)?.dismiss(false)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "NewWelfareTask"
        /**
         * Inset sizes in design units, measured against MILESTONE_PANEL_WIDTH;
         * setupMilestoneLayout turns them into pixel margins.
         */
        private const val MILESTONE_LIST_START = 72f
        private const val MILESTONE_LIST_END = 48f
        private const val MILESTONE_LIST_BOTTOM = 90f
        private const val MILESTONE_PANEL_WIDTH = 1108f

        /** 打开新版任务中心页面,无需额外参数。 */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, NewWelfareTaskActivity::class.java))
        }
    }
}
