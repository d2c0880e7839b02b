/*
 * Shows a paged list of sign-in log entries from the "user/sign30LogList" endpoint, under a header
 * filled from the app's cached user info and a points string passed in through start. bindEvent
 * wires pull-to-refresh and load-more to requestPage, which runs one request at a time. Its
 * callbacks replace or append adapter data, update currentPage, then call updateEmptyState and
 * finishLoading. isLoading, currentPage and loadJob are shared across these steps: both callbacks
 * end in finishLoading so isLoading clears and the refresh layout stops its indicator. onDestroy
 * cancels any outstanding job.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import async.core.CoroutineJob
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.Sign30LogBean
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.view.XRefreshLayout
import com.solrifen.media.movecartoons.view.image.CircleImageView
import shared.media.core.base.util.ToastUtils

class SignDetailActivity : MyThemeActivity<Any>() {

    companion object {
        private const val PAGE_SIZE = 20
        private const val EXTRA_USER_POINTS = "extra_user_points"

        /**
         * Points travel as a String extra, and bindUserInfo shows "0" when the extra is missing or
         * empty.
         */
        fun start(context: Context, userPoints: String) {
            context.startActivity(Intent(context, SignDetailActivity::class.java).apply {
                putExtra(EXTRA_USER_POINTS, userPoints)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign_detail

    private val titleBar by lazy { findViewById<RelativeLayout>(R.id.sign_detail_title_bar) }
    private val backView by lazy { findViewById<View>(R.id.btn_sign_detail_back) }
    private val refreshLayout by lazy { findViewById<XRefreshLayout>(R.id.refresh_sign_detail) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.rv_sign_detail) }
    private val emptyView by lazy { findViewById<TextView>(R.id.tv_sign_detail_empty) }
    private val avatarView by lazy { findViewById<CircleImageView>(R.id.iv_sign_detail_avatar) }
    private val sexView by lazy { findViewById<ImageView>(R.id.iv_sign_detail_sex) }
    private val userIdView by lazy { findViewById<TextView>(R.id.tv_sign_detail_user_id) }
    private val coinView by lazy { findViewById<TextView>(R.id.tv_sign_detail_coin) }
    private val pointsView by lazy { findViewById<TextView>(R.id.tv_sign_detail_points) }

    private val detailAdapter = SignDetailAdapter()
    /**
     * 1-based index of the last page that loaded successfully; only the success callback changes
     * it, so a failed load-more retries the same next page.
     */
    private var currentPage = 1
    /**
     * Guards against overlapping requests; requestPage sets it and only finishLoading clears it.
     */
    private var isLoading = false
    private var loadJob: CoroutineJob? = null

    override fun bindEvent() {
        // Raises the title bar's top padding to the status bar height, leaving its left, right and
        // bottom padding unchanged.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        titleBar.setPadding(
            titleBar.paddingLeft,
            statusBarHeight,
            titleBar.paddingRight,
            titleBar.paddingBottom
        )

        CommonUtils.setOnSingleClick(backView) { onBackPressed() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = detailAdapter

        refreshLayout.setEnableLoadMore(true)
        // Lets load-more fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        refreshLayout.setOnRefreshListener {
            requestPage(page = 1, isRefresh = true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Asks for the page after the last successful one, e.g. after pages 1 and 2 have
            // loaded this requests page 3.
            requestPage(page = currentPage + 1, isRefresh = false)
        }

        bindUserInfo()
        requestPage(page = 1, isRefresh = true)
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            navigationBarColor(R.color.welfare_page_bg)
        }.init()
    }

    override fun onDestroy() {
        loadJob?.let { CommonUtils.cancelJob(it) }
        super.onDestroy()
    }

    private fun bindUserInfo() {
        val userInfo = MyApp.userInfo
        // Falls back from user_id to nickname and then to "--", skipping both null and empty
        // values.
        val userId = userInfo?.user_id?.takeIf { it.isNotEmpty() }
            ?: userInfo?.nickname?.takeIf { it.isNotEmpty() }
            ?: "--"
        userIdView.text = getString(R.string.welfare_user_id_format, userId)
        coinView.text = userInfo?.balance?.takeIf { it.isNotEmpty() } ?: "0"
        pointsView.text = intent.getStringExtra(EXTRA_USER_POINTS).orEmpty().ifEmpty { "0" }
        // sex "1" shows the male icon; any other value, including null, shows the female icon.
        sexView.setImageResource(
            if (userInfo?.sex.orEmpty() == "1") R.drawable.icon_sexmale else R.drawable.icon_sexfemale
        )
        ToastUtils.with(this).load(userInfo?.img).centerCrop().into(avatarView)
    }

    private fun requestPage(page: Int, isRefresh: Boolean) {
        // A trigger that arrives while a request is in flight is dropped, but its indicator is
        // finished at once so the layout does not keep spinning.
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
            // Clears an earlier no-more-data state so load-more works again after a refresh.
            refreshLayout.setNoMoreData(false)
        }
        loadJob?.let { CommonUtils.cancelJob(it) }
        val params = hashMapOf(
            "page" to page.toString(),
            "page_size" to PAGE_SIZE.toString()
        )
        loadJob = HttpApi.request(
            "user/sign30LogList",
            Sign30LogBean::class.java,
            params,
            { data ->
                val list = data?.list.orEmpty()
                // currentPage advances only here, after the server has returned the page.
                currentPage = page
                if (isRefresh) {
                    // A refresh replaces the list with a copy of the page; a load-more appends to
                    // it.
                    detailAdapter.setNewData(ArrayList(list))
                } else {
                    detailAdapter.addData(list)
                }
                // Prefer the server total; without it, a full page means more may follow
                val totalCount = data?.total?.toIntOrNull()
                // With total "45": page 2 gives 40 < 45, so more follow; page 3 gives 60, so none
                // do. Without a parseable total, a page of 20 items means more may follow and 19
                // means none.
                val hasMore = totalCount?.let { currentPage * PAGE_SIZE < it } ?: (list.size >= PAGE_SIZE)
                updateEmptyState()
                finishLoading(isRefresh = isRefresh, hasMore = hasMore)
            },
            {
                updateEmptyState()
                // A failure keeps the current rows and uses the default hasMore = true, so
                // load-more is not marked exhausted and can be retried.
                finishLoading(isRefresh = isRefresh)
            }
        )
    }

    private fun finishLoading(isRefresh: Boolean, hasMore: Boolean = true) {
        isLoading = false
        if (isRefresh) {
            refreshLayout.finishRefresh()
            // After a refresh, no-more-data is set only when rows exist, so an empty result shows
            // just the empty view.
            if (!hasMore && detailAdapter.data.isNotEmpty()) {
                refreshLayout.setNoMoreData(true)
            }
        } else if (hasMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun updateEmptyState() {
        val hasData = detailAdapter.data.isNotEmpty()
        // The empty view and the list are always shown one at a time, never both.
        emptyView.visibility = if (hasData) View.GONE else View.VISIBLE
        recyclerView.visibility = if (hasData) View.VISIBLE else View.GONE
    }
}
