package com.solrifen.media.movecartoons.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.statelayout.StateConfig
import kotlinx.coroutines.Job

/**
 * A paged list: pull to refresh, load more at the end, the app's empty and error views. A
 * subclass makes the request for [currentPage] and hands the page to [didRequestComplete] or
 * reports [didRequestError].
 */
abstract class BaseListFragment<T> : MyThemeFragment<Any>() {
    var pageSize = "20"
    val firstPage = 1
    var currentPage = firstPage
    var loadJob: Job? = null
    lateinit var video_list_container: FrameLayout
    lateinit var mSwipeLayout: SwipeRefreshLayout
    lateinit var rv_content: RecyclerView
    lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>

    abstract fun request(): Job?

    abstract fun bindItem(helper: BaseViewHolder, item: T)

    abstract fun getItemLayoutId(): Int

    open fun onItemClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int) = Unit

    open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(requireContext())

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun getTopPadding() = 0

    open fun getBottomPadding() = 0

    open fun getLeftPadding() = 0

    open fun getRightPadding() = 0

    open fun getRefreshEnable() = true

    open val loadMoreEnable = true

    /** Whether the first page loads as soon as the views are up. */
    open fun autoRefresh() = true

    open fun getEmptyTips(): String? = null

    open fun getEmptyDataView(): View = LayoutInflater.from(requireContext()).inflate(StateConfig.emptyLayout, rv_content, false)
        .also { view -> getEmptyTips()?.let { (view as? TextView)?.text = it } }

    open fun getErrorView(): View = LayoutInflater.from(requireContext()).inflate(StateConfig.errorLayout, rv_content, false)
        .also { it.setOnClickListener { mSwipeLayout.isRefreshing = true; refresh() } }

    override fun getLayout() = R.layout.frag_base_list

    /** The views are found before [initViews] runs, so a subclass may use them before calling super. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        video_list_container = view.findViewById(R.id.video_list_container)
        mSwipeLayout = view.findViewById(R.id.mSwipeLayout)
        rv_content = view.findViewById(R.id.rv_content)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {
        rv_content.layoutManager = getLayoutManager()
        rv_content.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding())
        getItemDecoration()?.let(rv_content::addItemDecoration)
        adapter = createAdapter()
        adapter.setOnItemClickListener { a, view, position ->
            @Suppress("UNCHECKED_CAST")
            onItemClick(a as BaseQuickAdapter<T, BaseViewHolder>, view, position)
        }
        // a list that pages itself sets no listener: each new list would turn load-more back on
        if (loadMoreEnable) adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
        rv_content.adapter = adapter
        mSwipeLayout.isEnabled = getRefreshEnable()
        mSwipeLayout.setOnRefreshListener { refresh() }
        if (autoRefresh()) {
            mSwipeLayout.isRefreshing = true
            refresh()
        }
    }

    /** The list's adapter: each item bound by [bindItem] in the layout [getItemLayoutId]. */
    open fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder> =
        object : BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutId()), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: T) = bindItem(holder, item)
            override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) = bindConvert(holder, item, payloads)
        }

    /** Rebinds the parts of [item] that [payloads] name, after a partial change. */
    open fun bindConvert(helper: BaseViewHolder, item: T, payloads: List<Any>) = Unit

    /** Loads the first page again. */
    open fun refresh() {
        loadJob?.cancel()
        currentPage = firstPage
        loadJob = request()
    }

    /** Loads the page after the current one. */
    open fun loadMore() {
        currentPage++
        loadJob = request()
    }

    /** A page arrived: the first one replaces the list, later ones are appended. */
    open fun didRequestComplete(t: List<T>?) {
        mSwipeLayout.isRefreshing = false
        val page = t.orEmpty()
        if (currentPage == firstPage) {
            adapter.setList(page)
            if (page.isEmpty()) adapter.setEmptyView(getEmptyDataView())
        } else {
            adapter.addData(page)
        }
        if (page.size < (pageSize.toIntOrNull() ?: 0)) adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * The request failed: an empty list shows the error view (tap to retry), else load-more fails
     * and the page steps back, so a retry asks for the same page.
     */
    open fun didRequestError() {
        mSwipeLayout.isRefreshing = false
        if (adapter.data.isEmpty()) adapter.setEmptyView(getErrorView())
        else {
            if (currentPage > firstPage) currentPage--
            adapter.loadMoreModule.loadMoreFail()
        }
    }
}
