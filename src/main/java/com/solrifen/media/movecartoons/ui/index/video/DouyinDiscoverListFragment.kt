/*
 * Shows one filter's videos from "movie/search" as a paged two-column grid. The query map is built
 * once from the filter argument; each request copies it and adds the page number. If the fragment
 * is hidden when its views are set up, the first load is deferred until it is shown. Results are
 * tagged with the page they came from, and a short first page ends load-more. A click opens the
 * player with the same endpoint and query.
 */
package com.solrifen.media.movecartoons.ui.index.video

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.k1
import app.net.HttpApi
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import java.util.HashMap

class DouyinDiscoverListFragment : BaseListFragment<VideoItemBean>() {

    private val query: HashMap<String, String> by lazy {
        DouyinQuery.discover(arguments?.getSerializable(KEY_FILTER) as? HashMap<String, String>)
    }
    private var initialLoadDeferred = false

    init {
        // pageSize is a String; didRequestComplete parses it to compare page sizes.
        pageSize = "24"
    }

    override fun initViews() {
        super.initViews()
        // The flag is set when autoRefresh is false at setup, which means the fragment is hidden
        // at that point.
        initialLoadDeferred = !autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadIfDeferred()
    }

    override fun autoRefresh(): Boolean = !isHidden

    private fun loadIfDeferred() {
        // The load runs at most once, because the flag is cleared first; while the fragment is
        // still hidden, the load stays deferred.
        if (!initialLoadDeferred || !autoRefresh()) return
        initialLoadDeferred = false
        mSwipeLayout.isRefreshing = true
        refresh()
    }

    override fun getBottomPadding() = ToastUtils.dpToPx(requireContext(), 12.0)

    override fun getLeftPadding() = ToastUtils.dpToPx(requireContext(), 16.0)

    override fun getRightPadding() = ToastUtils.dpToPx(requireContext(), 16.0)

    override fun getItemLayoutId() = R.layout.item_douyin_discover

    override fun getItemDecoration(): RecyclerView.ItemDecoration =
        GridItemDecoration.Builder(requireContext())
            .color(R.color.transparent)
            .horSize(ToastUtils.dpToPx(requireContext(), 12.0))
            .verSize(ToastUtils.dpToPx(requireContext(), 7.0))
            .isExistHead(false)
            .showHeadDivider(false)
            .showLastDivider(false)
            .build()

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        ToastUtils.imageLoader(this).load(item.img_x).centerCrop().into(helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.name)
        helper.setText(R.id.tv_tag, item.tags?.firstOrNull()?.name)
        helper.setText(R.id.tv_click, item.click)
    }

    override fun didRequestComplete(t: List<VideoItemBean>?) {
        super.didRequestComplete(t)
        // A short first page means there is nothing more to load.
        if (currentPage == 1 && !t.isNullOrEmpty() && t.size < pageSize.toInt()) {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun request(): Job? {
        // Cancelling the earlier request keeps a stale page from arriving after a newer one.
        loadJob?.cancel()
        // The page is captured here, so results are tagged with the page that was requested even
        // if currentPage changes meanwhile.
        val requestPage = currentPage
        // The query is copied so that the shared map never holds "page"; onItemClick hands that
        // map to the player.
        val requestQueryParams = HashMap(query).apply { this["page"] = requestPage.toString() }
        return HttpApi.requestList(
            "movie/search",
            VideoItemBean::class.java,
            requestQueryParams,
            { list: List<VideoItemBean>? ->
                if (view == null) return@requestList
                list?.forEach { it.realPage = requestPage }
                didRequestComplete(list)
            },
            { if (view != null) didRequestError() }
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.data[position]
        // Items without an id do nothing when clicked.
        if(data.id==null) return
        k1.l(data)
        // The player gets a copy of the query without "page", and 24, which matches pageSize.
        DouyinPlayActivity.start(requireContext(), "movie/search", HashMap(query), 24, data)
    }

    companion object {
        private const val KEY_FILTER = "filter"

        fun newInstance(filter: HashMap<String, String>?) = DouyinDiscoverListFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_FILTER, filter) }
        }
    }
}
