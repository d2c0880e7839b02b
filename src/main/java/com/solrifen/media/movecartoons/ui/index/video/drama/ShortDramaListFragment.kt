/*
 * Shows one tab's short dramas, optionally narrowed by a sub tab, as a paged two-column grid
 * loaded from "movie/shortList". When withBanner is set, the first page can also add a carousel
 * header. request builds the query, and its callback drops duplicate items before handing the page
 * to didRequestComplete, which marks load-more as finished or ended from hasMore. Visibility,
 * meaning not hidden and resumed as reported by autoRefresh, starts or stops the carousel and runs
 * a first load that was held back while the fragment was not visible. The empty and error views
 * are resized depending on whether a header is present.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.a.k1
import app.net.HttpApi
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.ShortDramaListBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.core.BaseListFragment
import com.youth.banner.Banner
import java.util.HashSet

/**
 * 短剧列表 fragment
 */
class ShortDramaListFragment : BaseListFragment<VideoItemBean>() {

    private val tabId: String by lazy { arguments?.getString(KEY_TAB_ID).orEmpty() }
    private val subTabId: String? by lazy { arguments?.getString(KEY_SUB_TAB_ID) }
    /**
     * Is false when arguments are missing or the key was never set.
     */
    private val withBanner: Boolean by lazy { arguments?.getBoolean(KEY_WITH_BANNER) == true }

    /**
     * Each response overwrites this before calling didRequestComplete, which reads it to choose
     * between more pages and the end of the list.
     */
    private var hasMore: Boolean = true
    /**
     * These two fields are kept across refreshes so later first pages reuse the same header.
     * onDestroyView clears both, so a new view builds a fresh header.
     */
    private var banner: Banner<VideoItemBean, ShortDramaBannerAdapter>? = null
    private var bannerHeader: View? = null

    // 不可见时推迟首次请求，首次可见时补上
    private var initialLoadDeferred = false

    override fun getItemLayoutId(): Int = R.layout.item_short_drama_card

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored as a string because it is sent unchanged as the "page_size" parameter.
        pageSize = PAGE_SIZE.toString()
    }

    override fun initViews() {
        super.initViews()
        // 开启空视图占位头部
        adapter.headerWithEmptyEnable = true
        // Records whether the automatic first refresh was skipped because the fragment was not
        // visible, so onVisibilityChanged can run it later.
        initialLoadDeferred = !autoRefresh()
    }

    override fun request(): Job? {
        // Cancelling the previous request stops an older page or refresh from finishing after this
        // one and overwriting its results.
        loadJob?.cancel()
        // Reapplies the empty or error view sizing, since a header may have been added or removed
        // since that view was shown.
        refitStateView()

        // Captured now so the callback acts on the page this request asked for.
        val isFirstPage = currentPage == 1

        val params = hashMapOf<String, Any?>(
            KEY_TAB_ID to tabId,
            "page" to currentPage.toString(),
            "page_size" to pageSize
        )
        // The sub tab parameter is sent only when one was given.
        subTabId?.let { params[KEY_SUB_TAB_ID] = it }

        return HttpApi.request("movie/shortList", ShortDramaListBean::class.java,params,{ data ->
           // 请求返回时 view 可能已销毁
            if (view == null) return@request

            // A null response counts as an empty last page.
            hasMore = data?.has_more ?: false
            var list = data?.items ?: emptyList()
            // banner 只在第一页刷新
            if (isFirstPage && withBanner) {
                showBanners(data?.banners ?: emptyList())
            }
            // 翻页时过滤掉列表中已有的条目
            val seen = adapter.data.mapTo(HashSet()) { it.id }
            // 第一页不去重，视为新列表
            if (!isFirstPage) {
                list = list.filter { it.id !in seen }
            }
            didRequestComplete(list)
        }  ,{
            // Errors are reported only while the view still exists.
            if (view != null) {
                didRequestError()
            }
        })
    }

    override fun didRequestComplete(t: List<VideoItemBean>?) {
        super.didRequestComplete(t)
        // The load-more module may be absent. If so, the base handling is all that runs.
        adapter.loadMoreModule?.let { loadMore ->
            if (hasMore) {
                loadMore.loadMoreComplete()
            } else {
                loadMore.loadMoreEnd()
            }
        }
    }

    override fun bindItem(helper: BaseViewHolder, item: VideoItemBean) {
        ToastUtils.imageLoader(this)
            .load(item.img_x)
            .centerCrop()
            .into(helper.getView<ImageView>(R.id.iv_cover))

        val tagName = item.tags?.firstOrNull()?.name

        helper.setText(R.id.tv_title, item.name)
        helper.setText(R.id.tv_heat, "${item.click ?: ""}热度")
        // The heat row is hidden when click is null or blank. Its text is still set, so a bare
        // "热度" never shows.
        helper.setGone(R.id.ll_heat, item.click.isNullOrBlank())
        helper.setText(R.id.tv_tag, tagName)
        // setVisible keeps the tag's space while hiding it, unlike setGone used for the heat row.
        helper.setVisible(R.id.tv_tag, !tagName.isNullOrBlank())
        bindBadge(helper.getView<TextView>(R.id.tv_badge), item.ico)
        bindEpisodes(helper.getView<TextView>(R.id.tv_episodes), item)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<VideoItemBean, BaseViewHolder>, view: View, position: Int) {
        // A position outside the data, or an item with a null id, is ignored.
        val dramaId = adapter.data.getOrNull(position)?.id ?: return
        k1.m(dramaId)
        ShortDramaPlayActivity.start(requireContext(), dramaId, null)
    }

    /**
     * Also serves as the visibility test for carousel playback and for the deferred first load.
     */
    override fun autoRefresh(): Boolean = !isHidden && isResumed

    override fun onResume() {
        super.onResume()
        // Resuming makes a shown list visible: the banner starts and a deferred first load runs.
        onVisibilityChanged()
    }

    override fun onPause() {
        super.onPause()
        // The carousel is stopped whenever the fragment pauses. onResume restarts it only if the
        // fragment is still shown.
        banner?.stop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onVisibilityChanged()
    }

    override fun onDestroyView() {
        // Destroyed before super so the carousel is released while the view still exists.
        banner?.destroy()
        banner = null
        bannerHeader = null
        super.onDestroyView()
    }

    /** 可见性变化时联动轮播：可见启动 / 隐藏暂停，并补做被推迟的首次加载 */
    private fun onVisibilityChanged() {
        val visible = autoRefresh()
        banner?.let { if (visible) it.start() else it.stop() }
        if (visible && initialLoadDeferred) {
            initialLoadDeferred = false
            // Shows the pull-to-refresh spinner during the catch-up load.
            mSwipeLayout.isRefreshing = true
            refresh()
        }
    }

    private fun showBanners(banners: List<VideoItemBean>) {
        // There are three cases: no banners removes any header, no header yet builds one, and an
        // existing header is re-added if it was detached and then given the new data.
        val existing = bannerHeader
        if (banners.isEmpty()) {
            // 没有 banner 要移除头部
            if (existing != null) adapter.removeHeaderView(existing)
            return
        }
        if (existing == null) {
            val header = createBannerHeader(banners)
            adapter.addHeaderView(header)
            bannerHeader = header
        } else {
            // 头部被移除过则重新添加，并更新轮播数据
            if (existing.parent == null) adapter.addHeaderView(existing)
            banner?.let {
                it.setDatas(banners)
                // Keeps the carousel stopped after new data while the list is not visible.
                if (!autoRefresh()) it.stop()
            }
        }
    }

    /** 构建 banner 轮播头部：左右露出上一张/下一张的边 */
    private fun createBannerHeader(banners: List<VideoItemBean>): View {
        val header = layoutInflater.inflate(R.layout.short_drama_banner_header, rv_content, false)
        val bannerView = header.findViewById<Banner<VideoItemBean, ShortDramaBannerAdapter>>(R.id.short_drama_banner)

        // Example at density 3 on a 1080px screen: 1080 - 48 - 48 = 984, so pageWidth = 659 and
        // the container height is 659 * 15 / 11 = 898.
        val contentWidth = resources.displayMetrics.widthPixels - getLeftPadding() - getRightPadding()
        val pageWidth = (contentWidth * BANNER_PAGE_RATIO).toInt()
        // 容器高度为页宽的 15/11
        val containerHeight = pageWidth * 15 / 11
        bannerView.layoutParams = bannerView.layoutParams.apply { height = containerHeight }

        // 轮播基于 viewpager2, viewPager2 的直接子view 实际是 recyclerView
        (bannerView.viewPager2.getChildAt(0) as? RecyclerView)?.let { pagerRv ->
            val sideMargin = (contentWidth - pageWidth) / 2
            // With the example numbers, each side gets (984 - 659) / 2 = 162px. With clipToPadding
            // off, neighbouring pages show inside that padding.
            pagerRv.setPadding(sideMargin, 0, sideMargin, 0)
            pagerRv.clipToPadding = false
        }
        bannerView.addPageTransformer(ShortDramaCoverFlow(contentWidth, pageWidth))

        // The second argument is derived from page width, for example 659 * 0.2173913 = 143.
        bannerView.setAdapter(ShortDramaBannerAdapter(banners, (pageWidth * BANNER_PLAY_RATIO).toInt()))
        // Attaching can start the carousel, so it is stopped again when the list is not visible.
        bannerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!autoRefresh()) bannerView.stop()
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
        bannerView.setOnBannerListener { item, _ ->
            val dramaId = item.id ?: return@setOnBannerListener
            k1.m(dramaId)
            ShortDramaPlayActivity.start(requireContext(), dramaId, null)
        }

        banner = bannerView
        return header
    }

    /** 把列间距对半分给左右两列 */
    override fun getItemDecoration(): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        private val columnGap = dp(5.0)
        private val rowGap = dp(12.0)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
            // Items whose span size is not 1, such as the header, get no offsets.
            if (layoutParams.spanSize != 1) return
            if (layoutParams.spanIndex == 0) {
                // The gap is split between the two columns: at 15px the left column gets 7 on its
                // right and the right column gets 15 - 7 = 8 on its left, so odd gaps keep their
                // full width.
                outRect.right = columnGap / 2
            } else {
                outRect.left = columnGap - columnGap / 2
            }
            outRect.bottom = rowGap
        }
    }

    override fun getTopPadding(): Int = dp(12.0)

    /** 覆盖右 padding 与左侧对称，内容区两侧内边距一致 */
    override fun getRightPadding(): Int = dp(16.0)

    override fun getLeftPadding(): Int = dp(16.0)

    /** 空页/错误提示：存在头部时自适应高度并下移，无头部时撑满 */
    override fun getEmptyDataView(): View {
        // Both state views go through fitStateView, so their size follows whether a header exists
        // at the moment they are created.
        return super.getEmptyDataView().also { fitStateView(it) }
    }

    override fun getErrorView(): View {
        return super.getErrorView().also { fitStateView(it) }
    }

    private fun fitStateView(stateView: View) {
        val hasHeader = adapter.hasHeaderLayout()
        stateView.layoutParams = stateView.layoutParams.apply {
            height = if (hasHeader) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
        // With a header, the hint is pushed 48dp down and sized to its content. Without one, it
        // fills the list with no top padding.
        val top = if (hasHeader) dp(STATE_BELOW_BANNER_DP) else 0
        stateView.setPadding(stateView.paddingLeft, top, stateView.paddingRight, stateView.paddingBottom)
    }

    // 重新适配已显示的状态视图，并让外层 FrameLayout 高度与之一致
    private fun refitStateView() {
        // This applies only when an empty or error view is currently installed.
        if (!adapter.hasEmptyView()) return
        val frame = adapter.emptyLayout ?: return
        val stateView = frame.getChildAt(0) ?: return
        fitStateView(stateView)
        // The adapter's wrapper frame takes the same height mode as the state view, so it does not
        // stay full height once a header exists.
        frame.layoutParams = frame.layoutParams.apply { height = stateView.layoutParams.height }
    }

    private fun dp(value: Double): Int = ToastUtils.dpToPx(requireContext(), value)

    companion object {
        const val PAGE_SIZE = 20
        /** 有头部时状态提示往下移的距离 */
        private const val STATE_BELOW_BANNER_DP = 48.0

        private const val KEY_TAB_ID = "tab_id"
        private const val KEY_SUB_TAB_ID = "sub_tab_id"
        //是否带banner
        private const val KEY_WITH_BANNER = "with_banner"
        // 横幅轮播图大小是相对列表大小的
        private const val BANNER_PAGE_RATIO = 0.6705539f
        private const val BANNER_PLAY_RATIO = 0.2173913f

        private const val ICO_HOT = "hot"
        private const val ICO_NEW = "new"
        private const val ICO_FREE = "free"
        private const val EPISODE_COUNT_COLOR = 0xFFE3AC04.toInt()

        // Arguments are stored in the bundle and read lazily by the fields above.
        fun newInstance(tabId: String, subTabId: String?, withBanner: Boolean): ShortDramaListFragment {
            return ShortDramaListFragment().apply {
                arguments = bundleOf(
                    KEY_TAB_ID to tabId,
                    KEY_SUB_TAB_ID to subTabId,
                    KEY_WITH_BANNER to withBanner
                )
            }
        }
    }

    /** 角标：按 ico 设置背景图与文字，无匹配则隐藏 */
    private fun bindBadge(badge: TextView, ico: String?) {
        // Any ico other than the three known values, including null, hides the badge.
        val style: Pair<String, Int>
        when (ico) {
            ICO_HOT -> style = "热门" to R.drawable.bg_short_drama_badge_hot
            ICO_NEW -> style = "上新" to R.drawable.bg_short_drama_badge_new
            ICO_FREE -> style = "免费" to R.drawable.bg_short_drama_badge_free
            else -> {
                badge.visibility = View.GONE
                return
            }
        }
        badge.text = style.first
        badge.setBackgroundResource(style.second)
        badge.visibility = View.VISIBLE
    }

    /** 集数文案：已完结显示"全N集"、连载中显示"已更新N集"（N 高亮） */
    private fun bindEpisodes(view: TextView, item: VideoItemBean) {
        // A null or non-positive count hides the label.
        val updatedEpisodeCount = item.updated_episode_count?.takeIf { it > 0 }
        if (updatedEpisodeCount == null) {
            view.visibility = View.GONE
            return
        }

        view.text = if (item.is_finished) {
            "全${updatedEpisodeCount}集"
        } else {
            // Example: a count of 12 on an unfinished drama gives "已更新12集". The span covers "12",
            // from index 3 to 5, and SpannedString makes the result immutable.
            SpannedString(SpannableStringBuilder().apply {
                append("已更新")
                val start = length
                append(updatedEpisodeCount.toString())
                setSpan(ForegroundColorSpan(EPISODE_COUNT_COLOR), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append("集")
            })
        }
        view.visibility = View.VISIBLE
    }
}
