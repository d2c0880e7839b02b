/*
 * Shows one live-streaming tab as a vertical list of modules and picks its data source by whether
 * the filter argument is empty. With an empty filter, the recommended tab observes an
 * activity-scoped home view model and builds its modules from the home data. Every other tab
 * observes a fragment-scoped view model that loads by filter and pages on scroll. Both paths share
 * one adapter and swap its empty view between loading, empty and error layouts. Each path clears
 * the swipe spinner when its view model signals completion.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.albedor.AdClickTracker
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.RealLiveModuleBean
import com.solrifen.media.movecartoons.bean.response.toRealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.toRealLiveModules
import com.solrifen.media.movecartoons.core.MyThemeFragment

/**
 * 直播 TAB 内容 Fragment。
 * 推荐 Tab（filterId 为空）：使用 Activity 作用域的 LiveHomeViewModel 提供的首页数据。
 *   有轮播图（top_banner_img）时首项插入 ad_banner 占位；无轮播图时不插入占位。
 * 其他 TAB：数据由 RealLiveViewModel 按 filterId 加载，支持下拉刷新与滚动加载更多。
 */
class RealLiveTabContentFragment : MyThemeFragment<Any>() {

    /**
     * A missing bundle or key both yield "", which sends initViews down the recommended-tab path.
     */
    private val filterId: String by lazy { arguments?.getString(ARG_FILTER_ID) ?: "" }

    // 推荐 Tab：共享的 LiveHomeViewModel（Activity 作用域）
    private val homeViewModel: LiveHomeViewModel by activityViewModels()
    // 其他 Tab：RealLiveViewModel（Fragment 作用域）
    private val viewModel: RealLiveViewModel by viewModels()

    /**
     * Built once and shared by both tab paths; the click lambda calls requireContext only when a
     * tap happens.
     */
    private val moduleAdapter: RealLiveModuleAdapter by lazy {
        RealLiveModuleAdapter(
            onAnchorClick = { anchor ->
                // 有 link 字段直接按链接跳转，否则进入详情页
                val link = anchor.link
                if (!link.isNullOrEmpty()) {
                    AdClickTracker.openLink(requireContext(), link)
                } else {
                    RealLiveDetailActivity.start(requireContext(), anchor.id, anchor.name, anchor.img, anchor.viewers)
                }
            }
        )
    }

    override fun getLayout() = R.layout.frag_real_live_tab_content

    override fun initViews() {
        super.initViews()
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_rl_modules)
        val srl = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_rl)

        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = moduleAdapter

        srl.setColorSchemeColors(resources.getColor(R.color.color_ff4545))

        if (filterId.isEmpty()) {
            // 推荐 Tab：直接使用 LiveHomeViewModel 的数据
            moduleAdapter.setEmptyView(R.layout.loading_view)

            // If top_banner_img is " a.jpg ", bannerUrls becomes ["a.jpg"]. A placeholder banner
            // row is then prepended and server ad_banner blocks are dropped, so only one banner
            // row shows. If it is blank or data is null, bannerUrls is empty and ad_banner blocks
            // survive if they have anchors.
            homeViewModel.homeData.observe(viewLifecycleOwner) { data ->
                val bannerUrls = data?.top_banner_img?.trim()?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: emptyList()
                // 模块列表：去除无主播的模块；已有轮播图时去除 ad_banner 类型的模块
                val moduleItems = data?.liveBlocks()?.map { block ->
                    RealLiveModuleBean(
                        module_type = block.normalizedModuleType(),
                        title = block.displayTitle(),
                        anchors = block.streamItems().map { it.toRealLiveAnchorBean() }
                    )
                }
                    ?.filter { it.anchors.isNotEmpty() }
                    ?.filter { !(bannerUrls.isNotEmpty() && it.module_type == "ad_banner") }
                    ?: emptyList()
                // 模块为空时改用直播流列表转换的模块
                val miscItems = data?.liveStreamItems()?.toRealLiveModules() ?: emptyList()

                val items = mutableListOf<RealLiveModuleBean>()
                // The placeholder has no anchors, so it is added after the anchor filter instead
                // of passing through it.
                if (bannerUrls.isNotEmpty()) {
                    items.add(RealLiveModuleBean(module_type = "ad_banner", title = "", anchors = emptyList()))
                }
                // 两者都为空由空视图承接
                items.addAll(if (moduleItems.isNotEmpty()) moduleItems else miscItems)
                // 轮播图：优先使用 top_banner_img，否则取 data.ads.banner 中非空的 img
                val carouselBanners = if (bannerUrls.isNotEmpty()) bannerUrls
                else data?.ads?.banner?.mapNotNull { it.img?.takeIf { s -> s.isNotEmpty() } } ?: emptyList()
                // Set on every emission, even when items is empty and the empty view is shown.
                moduleAdapter.adBannerUrls = carouselBanners

                // items is empty only when there is no top banner and both the block modules and
                // the stream-derived modules are empty.
                if (items.isEmpty()) {
                    showEmptyView(rv)
                } else {
                    moduleAdapter.removeEmptyView()
                    moduleAdapter.setNewData(items.toMutableList())
                }
            }

            // Clears only the spinner; list content still arrives through homeData.
            homeViewModel.refreshComplete.observe(viewLifecycleOwner) {
                srl.isRefreshing = false
            }

            homeViewModel.loadError.observe(viewLifecycleOwner) {
                // This retry reloads without first restoring the loading layout, unlike the retry
                // of the filtered path.
                showErrorView(rv) { homeViewModel.loadData() }
            }

            srl.setOnRefreshListener {
                // Puts back the loading layout that showEmptyView or showErrorView may have
                // installed.
                moduleAdapter.setEmptyView(R.layout.loading_view)
                homeViewModel.loadData()
            }
        } else {
            // 其他 Tab：使用 RealLiveViewModel 按 filterId 加载
            moduleAdapter.carouselAspectRatio = 1.75f
            // Set after the 1.75 ratio so only filtered tabs use that carousel shape.
            moduleAdapter.setEmptyView(R.layout.loading_view)

            // A null list and an empty list both lead to the empty view.
            viewModel.modules.observe(viewLifecycleOwner) { items ->
                if (items.isNullOrEmpty()) {
                    showEmptyView(rv)
                } else {
                    moduleAdapter.removeEmptyView()
                    moduleAdapter.setNewData(items.toMutableList())
                }
            }

            viewModel.refreshComplete.observe(viewLifecycleOwner) { srl.isRefreshing = false }
            viewModel.loadError.observe(viewLifecycleOwner) { showErrorView(rv) { moduleAdapter.setEmptyView(R.layout.loading_view); viewModel.loadData(filterId) } }

            srl.setOnRefreshListener {
                moduleAdapter.setEmptyView(R.layout.loading_view)
                viewModel.loadData(filterId)
            }

            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward and purely horizontal scrolls never trigger paging.
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // With 20 items, paging starts once position 17 is visible. It fires on every
                    // qualifying scroll event, not once per page.
                    if (lm.findLastVisibleItemPosition() >= lm.itemCount - 3) viewModel.loadMore()
                }
            })

            // Only this path starts its own load here; the recommended path relies on
            // homeViewModel having data.
            viewModel.loadData(filterId)
        }
    }

    private fun showEmptyView(rv: RecyclerView) {
        val view = layoutInflater.inflate(R.layout.empty_view, rv, false)
        view.findViewById<TextView>(R.id.tv_empty_tips).text = getString(R.string.empty_no_data)
        // The adapter's items are cleared so the empty layout replaces any modules shown before.
        moduleAdapter.setNewData(mutableListOf())
        moduleAdapter.setEmptyView(view)
    }

    private fun showErrorView(rv: RecyclerView, retry: () -> Unit) {
        val view = layoutInflater.inflate(R.layout.error_view, rv, false)
        // Each error view gets a fresh retry listener bound to the caller's reload lambda.
        view.findViewById<View>(R.id.btn_retry).setOnClickListener { retry() }
        moduleAdapter.setNewData(mutableListOf())
        moduleAdapter.setEmptyView(view)
    }

    companion object {
        private const val ARG_FILTER_ID = "filter_id"
        /**
         * The only place the filter argument is written; passing "" yields the recommended tab.
         */
        fun newInstance(filterId: String) = RealLiveTabContentFragment().apply {
            arguments = Bundle().apply { putString(ARG_FILTER_ID, filterId) }
        }
    }
}
