package com.solrifen.media.movecartoons.ui

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ab.jtaapm.jd.R
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.solrifen.media.movecartoons.core.MyThemeFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import shared.media.core.base.util.ToastUtils

/**
 * A paged two-column list on BRV: [initFlow] gives each page, [addItemListType] the items' layouts,
 * [onDataBinding] binds an item and [onViewClick] sets its clicks. Pull to refresh; reaching the end
 * loads the next page until one comes back empty.
 */
abstract class BaseListFragment<T : Any> : MyThemeFragment<Any>() {
    private var page = 1
    private var hasMore = true
    private var loadJob: Job? = null
    private lateinit var adapter: BindingAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout

    abstract fun addItemListType(adapter: BindingAdapter, rv: RecyclerView)

    abstract fun initFlow(page: Int): Flow<List<T>>

    abstract fun onViewClick(adapter: BindingAdapter)

    abstract fun onDataBinding(vh: BindingAdapter.BindingViewHolder, data: T)

    override fun getLayout() = R.layout.frag_base_list

    override fun initViews() {
        refreshLayout = requireView().findViewById(R.id.mSwipeLayout)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_content).grid(2)
        adapter = rv.setup { list ->
            addItemListType(this, list)
            onViewClick(this)
            onBind { onDataBinding(this, getModel()) }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) load(page + 1)
            }
        })
        refreshLayout.setOnRefreshListener { load(1) }
        load(1)
    }

    /** Loads [next]: page 1 replaces the list, a later page (while one is not loading) is appended. */
    private fun load(next: Int) {
        if (next > 1 && (!hasMore || loadJob?.isActive == true)) return
        loadJob?.cancel()
        refreshLayout.isRefreshing = next == 1
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            initFlow(next).catch { ToastUtils.showToast(it.message ?: "加载失败") }.collect { list ->
                page = next
                hasMore = list.isNotEmpty()
                adapter.models = if (next == 1) list else adapter.models.orEmpty() + list
            }
            refreshLayout.isRefreshing = false
        }
    }
}
