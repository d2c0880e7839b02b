/*
 * Shows a paged record list in one of two modes, chosen by a launch extra: the user's credit log
 * filtered to exchange entries, or the red-packet rain's income rows. Both modes share the refresh
 * layout, the isLoading flag, currentPage and loadJob. Pull-to-refresh, load-more and the first
 * load all go through requestPage. Its success and error callbacks fill the adapter for the active
 * mode, toggle the empty view and close the refresh or load-more state through finishLoading.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import kotlinx.coroutines.Job
import com.gyf.immersionbar.ImmersionBar
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.ActivityRainIncome
import com.solrifen.media.movecartoons.bean.response.CreditLogBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.view.XRefreshLayout

/**
 * 签到中心兑换会员记录页。
 */
class ExchangeRecordActivity : MyThemeActivity<Any?>() {

    companion object {
        /**
         * In exchange mode, only log entries whose type equals this value are kept.
         */
        private const val EXCHANGE_TYPE = "2"
        private const val PAGE_SIZE = 20

        /**
         * Boolean extra read by rainMode; when it is absent, the activity runs in exchange mode.
         */
        private const val EXTRA_RAIN = "rain"

        fun start(context: Context) {
            context.startActivity(Intent(context, ExchangeRecordActivity::class.java))
        }

        /** Opens the red-packet rain's income records instead of the exchange records. */
        fun startRain(host: Activity) {
            host.startActivity(Intent(host, ExchangeRecordActivity::class.java).putExtra(EXTRA_RAIN, true))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_exchange_record

    private val titleBar by lazy { findViewById<RelativeLayout>(R.id.exchange_record_title_bar) }
    private val backView by lazy { findViewById<View>(R.id.btn_exchange_record_back) }
    private val refreshLayout by lazy { findViewById<XRefreshLayout>(R.id.refresh_exchange_record) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_exchange_record) }
    private val emptyView by lazy { findViewById<TextView>(R.id.tv_exchange_record_empty) }

    /**
     * Both adapters live for the whole activity, but only the one chosen by rainMode is attached
     * to the list and given data.
     */
    private val recordAdapter = ExchangeRecordAdapter()
    private val rainAdapter = IncomeDetailAdapter()
    private val rainMode by lazy { intent.getBooleanExtra(EXTRA_RAIN, false) }

    /**
     * Holds the last page whose response was applied, and load-more asks for the page after it. It
     * changes only on success, so a failed load-more retries the same page.
     */
    private var currentPage = 1
    /**
     * True while a request is in flight. finishLoading clears it, and the auto-continue path
     * clears it before calling again.
     */
    private var isLoading = false
    private var loadJob: Job? = null

    override fun bindEvent() {
        // The status bar height becomes the title bar's top padding, which keeps the title below
        // the bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        titleBar.setPadding(
            titleBar.paddingLeft,
            statusBarHeight,
            titleBar.paddingRight,
            titleBar.paddingBottom
        )

        CommonUtils.setOnSingleClick(backView) { onBackPressed() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = if (rainMode) rainAdapter else recordAdapter
        refreshLayout.setEnableLoadMore(true)
        // Load-more stays active even when the first page does not fill the screen, so short pages
        // can still pull further data.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        refreshLayout.setOnRefreshListener {
            requestPage(page = 1, isRefresh = true)
        }
        refreshLayout.setOnLoadMoreListener {
            requestPage(page = currentPage + 1, isRefresh = false)
        }

        requestPage(page = 1, isRefresh = true)
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.welfare_page_bg)
            .init()
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    private fun requestPage(page: Int, isRefresh: Boolean) {
        // A refresh or load-more fired while a request is running is not queued: its indicator is
        // closed at once so it does not spin without a request behind it.
        if (isLoading) {
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadMore()
            }
            return
        }

        isLoading = true
        if (isRefresh) {
            // Clearing the no-more-data state on refresh lets load-more work again after an
            // earlier end of list.
            refreshLayout.setNoMoreData(false)
        }
        // Any previous job is cancelled before a new one replaces it in loadJob.
        loadJob?.cancel()

        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["page_size"] = PAGE_SIZE.toString()

        if (rainMode) {
            loadJob = requestRainPage(page, isRefresh, params)
            return
        }
        loadJob = HttpApi.request("user/creditLogList", CreditLogBean::class.java, params,
            { response: CreditLogBean? ->
                val list = response?.list.orEmpty().filter { item ->
                    item.type == EXCHANGE_TYPE
                }

                // Pages that filter down to no exchange entries still advance currentPage, so the
                // next request skips past them.
                currentPage = page
                if (isRefresh) {
                    recordAdapter.setNewData(list.toMutableList())
                } else {
                    recordAdapter.addData(list)
                }

                val total = response?.total?.replace(",", "")?.toIntOrNull()
                // With a total of "45", page 2 gives 40 < 45, so there is more data, and page 3
                // gives 60, so there is not. Without a parseable total, a raw page of at least 20
                // items, counted before filtering, means more.
                val hasMore = total?.let { currentPage * PAGE_SIZE < it } ?: ((response?.list?.size ?: 0) >= PAGE_SIZE)
                // 本页没有兑换记录但还有更多数据时，直接继续请求下一页
                if (list.isEmpty() && hasMore) {
                    // isLoading must be cleared first, or the busy guard would reject this
                    // recursive call. The refresh flag is passed on, so during a refresh the next
                    // non-empty page replaces the list through setNewData.
                    isLoading = false
                    requestPage(page = currentPage + 1, isRefresh = isRefresh)
                    return@request
                }
                updateEmptyState()
                finishLoading(isRefresh, hasMore)
            },
            { _: Exception ->
                updateEmptyState()
                // An error keeps hasMore at its default of true, so load-more stays available for
                // another try.
                finishLoading(isRefresh)
            }
        )
    }

    /** One page of the rain's income: each item a row, points or coins by its type. */
    private fun requestRainPage(page: Int, isRefresh: Boolean, params: Map<String, String>) =
        HttpApi.request("activityRain/income", ActivityRainIncome::class.java, params, { income ->
            val rows = income?.items.orEmpty().map {
                // A missing source name falls back to "红包雨"; the last argument is true only when
                // the type is exactly "points".
                IncomeDetailRow(it.source_name ?: "红包雨", it.created_at.toString(), it.amount.toString(), it.type == "points")
            }
            currentPage = page
            if (isRefresh) rainAdapter.setNewData(rows.toMutableList()) else rainAdapter.addData(rows)
            updateEmptyState()
            // With a total of 30, page 1 (20 < 30) has more and page 2 (40) does not; a null total
            // counts as 0, which means no more.
            finishLoading(isRefresh, page * PAGE_SIZE < (income?.total ?: 0))
        }, {
            updateEmptyState()
            finishLoading(isRefresh)
        })

    /**
     * A refresh that reaches the end marks the footer as having no more data. A load-more closes
     * either normally or in the no-more-data state.
     */
    private fun finishLoading(isRefresh: Boolean, hasMore: Boolean = true) {
        isLoading = false
        if (isRefresh) {
            refreshLayout.finishRefresh()
            if (!hasMore) {
                refreshLayout.setNoMoreData(true)
            }
        } else {
            if (hasMore) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private fun updateEmptyState() {
        // Only the adapter for the current mode is checked: when it has no rows, the list is
        // hidden and the empty text is shown.
        val isEmpty = (if (rainMode) rainAdapter.data else recordAdapter.data).isEmpty()
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
