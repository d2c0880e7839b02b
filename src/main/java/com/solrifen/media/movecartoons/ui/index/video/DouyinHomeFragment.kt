/*
 * Fetches the "douyin" navigation list and keeps only the discover, hot and liked tabs. It shows
 * them as a CommonTabLayout above a ViewPager2 whose pages come from a FragmentStateAdapter. tabs
 * and pageIds are parallel lists replaced together when navigation loads, and selectedCode marks
 * the current tab and survives recreation through saved state. Pages are never held directly; they
 * are found through the "f"+id tags FragmentStateAdapter gives them, which is how the FeedHost
 * queries reach them. A state container overlays the loading, empty or error layout and hides the
 * tab strip while it is shown.
 */
package com.solrifen.media.movecartoons.ui.index.video

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.flyco.tablayout.CommonTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.bean.response.ShortDramaNavBean
import com.solrifen.media.movecartoons.bean.response.ShortDramaTabBean
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinFeedFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.FeedHost
import com.solrifen.media.movecartoons.view.tab.TabEntity
import java.util.UUID

/**
 * 抖音模块首页：首层 tab 用 CommonTabLayout，页面由 ViewPager2 承载。
 */
class DouyinHomeFragment : MyThemeFragment<Any>(), FeedHost, VideoModulePage {

    /**
     * Empty until navigation loads, which keeps isPlaybackMode false and makes pageAt return null.
     */
    private var tabs: List<ShortDramaTabBean> = emptyList()
    // 跟 tabs 同序；用 tab 内容派生的稳定 id，Host 新实例也能按 tag 找回旧页。
    private var pageIds: List<Long> = emptyList()
    /**
     * Read in onNavigationLoaded ahead of the server default, so a restored choice wins if that
     * tab still exists.
     */
    private var selectedCode: String? = null
    // 最近选中的全屏 Feed 页 tag；不持有 Fragment 强引用。
    private var lastFeedTag: String? = null
    /**
     * Cancelled before each new request and in onDestroyView; the callbacks also check the view
     * themselves.
     */
    private var navJob: Job? = null

    override fun searchPosition(): String = "douyin"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 恢复上次选中的 tab。
        selectedCode = savedInstanceState?.getString(KEY_SELECTED)
    }

    override fun getLayout(): Int = R.layout.frag_douyin_home

    /**
     * Tab taps move the pager and pager swipes call selectPage. selectPage sets currentTab only
     * when it differs, and onPageSelected skips a code that is already selected, so the two
     * listeners do not keep triggering each other.
     */
    override fun initViews() {
        super.initViews()
        val top = firstLevelBottom()
        getTabLayout().updateLayoutParams<FrameLayout.LayoutParams> { topMargin = top }
        getStateContainer().updateLayoutParams<FrameLayout.LayoutParams> { topMargin = top }
        getTabLayout().setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                getPager().setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        getPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (tabs.getOrNull(position)?.code != selectedCode) selectPage(position)
            }
        })
        // 在请求导航数据前，先停放 restore 留下的旧子页。
        parkRestoredPages()
        loadNavigation()
    }

    /** 旧系统 restore 可能留下多个 RESUMED 孤儿；绑定新 adapter 前统一压回 STARTED。 */
    private fun parkRestoredPages() {
        val manager = childFragmentManager
        // FragmentStateAdapter tags its pages "f" plus the item id, so this prefix picks out pages
        // left by an earlier instance.
        val pages = manager.fragments.filter { it.tag?.startsWith("f") == true }
        // A transaction cannot be committed after state is saved. commitNow applies the caps at
        // once, before loadNavigation later attaches the adapter.
        if (pages.isEmpty() || manager.isStateSaved) return
        val transaction = manager.beginTransaction()
        pages.forEach { page ->
            transaction.setMaxLifecycle(page, Lifecycle.State.STARTED)
        }
        transaction.commitNow()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SELECTED, selectedCode)
    }

    override fun onDestroyView() {
        cancelJob(navJob)
        super.onDestroyView()
    }

    private fun loadNavigation() {
        showState(R.layout.loading_view)
        cancelJob(navJob)
        // A null body is shown as an error, like a failed request; both callbacks do nothing once
        // the view is gone.
        navJob = HttpApi.request(
            "movie/navigation",
            ShortDramaNavBean::class.java,
            hashMapOf("position" to "douyin"),
            onSuccess@{ nav: ShortDramaNavBean? ->
                if (view == null) return@onSuccess
                if (nav == null) showError() else onNavigationLoaded(nav)
            },
            { if (view != null) showError() }
        )
    }

    private fun onNavigationLoaded(nav: ShortDramaNavBean) {
        // 只保留已知的首层 tab，并按 code 去重。
        tabs = nav.tabs.filter { it.code.orEmpty() in KNOWN_CODES }.distinctBy { it.code }
        val ignored = nav.tabs.filterNot { it.code.orEmpty() in KNOWN_CODES }
        ignored.forEach {
            it.code
            it.name
        }
        if (tabs.isEmpty()) {
            showState(R.layout.empty_view)
            return
        }
        // Built from the filtered list so each id lines up with its tab by index.
        pageIds = tabs.map(::pageId)
        showState(null)
        getTabLayout().setTabData(ArrayList<CustomTabEntity>(tabs.map { TabEntity(it.name.orEmpty(), 0, 0) }))

        // Order of choice: restored code, then server default, then discover, then the first tab;
        // each must exist in tabs. E.g. a restored "douyin_liked" with only discover and hot
        // returned falls through to default_tab_code.
        val initial = selectedCode?.takeIf { code -> tabs.any { it.code == code } }
            ?: nav.default_tab_code?.takeIf { code -> tabs.any { it.code == code } }
            ?: tabs.firstOrNull { it.code == CODE_DISCOVER }?.code
            ?: tabs.first().code.orEmpty()
        val index = tabs.indexOfFirst { it.code == initial }
        getTabLayout().currentTab = index
        // Sets selectedCode and the header colour before the adapter exists; the following
        // setCurrentItem jumps without animation, and onPageSelected then sees the same code and
        // does nothing more.
        selectPage(index)
        // Every tab falls inside the offscreen limit, so the pages forEachOtherFeed looks up by
        // tag can stay created.
        getPager().offscreenPageLimit = tabs.size
        getPager().adapter = PageAdapter()
        getPager().setCurrentItem(index, false)
    }

    private fun selectPage(index: Int) {
        val tab = tabs.getOrNull(index) ?: return
        val isDiscover = tab.code == CODE_DISCOVER
        selectedCode = tab.code
        // 只记录最近选中的全屏 Feed 页。
        if (!isDiscover) lastFeedTag = pageTag(pageIds[index])
        if (getTabLayout().currentTab != index) getTabLayout().currentTab = index
        // 发现页顶栏铺 bg_main；其余全屏视频页顶栏透明。
        getTabLayout().setBackgroundColor(
            if (isDiscover) ContextCompat.getColor(requireContext(), R.color.bg_main) else 0
        )
        (parentFragment as? VideoModuleFragment)?.onPageHeaderChanged()
    }

    /**
     * Item ids are pageIds, so a tab whose content changes gets a new id and a fresh page.
     * containsItem returning false for ids no longer listed lets the adapter drop pages saved
     * under old ids.
     */
    inner class PageAdapter : FragmentStateAdapter(this) {
        override fun getItemCount() = tabs.size
        override fun createFragment(position: Int) = createPage(tabs[position])

        // 用 pageId 作稳定 id，tab 内容变化时旧页不会被误复用。
        override fun getItemId(position: Int) = pageIds[position]
        override fun containsItem(itemId: Long) = itemId in pageIds
    }

    /**
     * After filtering, the only code that reaches the else branch is discover, whose page gets its
     * child tabs and the pixel offset of the content.
     */
    private fun createPage(tab: ShortDramaTabBean): Fragment = when (tab.code) {
        CODE_HOT -> DouyinFeedFragment.newHotInstance(navHeightDp(), "暂无热门视频")
        CODE_LIKED -> DouyinFeedFragment.newInstance("movie/love", DouyinQuery.love(), 10, navHeightDp(), emptyTips = "暂无喜欢")
        else -> DouyinDiscoverFragment.newInstance(tab.children, contentTop())
    }

    /**
     * Pixel bottom of the first-level header: status bar plus the module top height.
     */
    private fun firstLevelBottom(): Int =
        ImmersionBar.getStatusBarHeight(this) + resources.getDimensionPixelSize(R.dimen.video_module_top_height)

    /** 内容起始偏移：一级顶栏底部 + tab 高度。 */
    private fun contentTop(): Int = firstLevelBottom() + resources.getDimensionPixelSize(R.dimen.douyin_tab_height)

    /**
     * Same two heights as contentTop but without the status bar, converted to dp for the feed
     * pages.
     */
    private fun navHeightDp(): Int = ToastUtils.pxToDp(
        requireContext(),
        (resources.getDimension(R.dimen.video_module_top_height) + resources.getDimension(R.dimen.douyin_tab_height)).toDouble()
    )

    private fun showError() {
        val v = showState(R.layout.error_view)
        // Retry runs loadNavigation again, which shows loading and cancels any pending request
        // first.
        v?.findViewById<View>(R.id.btn_retry)?.let { CommonUtils.setOnSingleClick(it) { loadNavigation() } }
    }

    /** null = 显示页面；非 null = 铺该 layout（loading/empty/error），页面容器让位。 */
    private fun showState(@LayoutRes layout: Int?): View? {
        // Cleared on every call so only one overlay is ever present; the returned view lets
        // showError wire its retry button.
        val stateContainer = getStateContainer()
        stateContainer.removeAllViews()
        stateContainer.visibility = if (layout != null) View.VISIBLE else View.GONE
        getTabLayout().visibility = if (layout == null) View.VISIBLE else View.GONE
        (parentFragment as? VideoModuleFragment)?.onPageHeaderChanged()
        if (layout == null) return null
        return layoutInflater.inflate(layout, stateContainer, false).also { stateContainer.addView(it) }
    }

    /**
     * False before tabs load and while discover is selected; hot and liked count as playback.
     */
    override fun isPlaybackMode(): Boolean =
        tabs.isNotEmpty() && selectedCode != null && selectedCode != CODE_DISCOVER

    private fun getTabLayout(): CommonTabLayout = requireView().findViewById(R.id.douyin_tabs)

    private fun getStateContainer(): FrameLayout = requireView().findViewById(R.id.douyin_state)

    private fun getPager(): ViewPager2 = requireView().findViewById(R.id.douyin_pager)

    /** FeedHost：是否为当前 tab。 */
    override fun isShowing(feed: DouyinFeedFragment): Boolean = feed === currentPage()

    /** 只有最近选中的全屏 Feed 在停止时保留播放器。 */
    override fun keepsPlayerWhenStopped(feed: DouyinFeedFragment): Boolean = feed.tag == lastFeedTag

    /** FeedHost：对除 from 之外已创建的 Feed 页执行 action。 */
    override fun forEachOtherFeed(from: DouyinFeedFragment, action: (DouyinFeedFragment) -> Unit) {
        pageIds.indices.mapNotNull(::pageAt)
            .filterIsInstance<DouyinFeedFragment>()
            .filter { it !== from }
            .forEach(action)
    }

    /**
     * indexOfFirst gives -1 when no tab matches, and pageAt then returns null through getOrNull.
     */
    private fun currentPage(): Fragment? = pageAt(tabs.indexOfFirst { it.code == selectedCode })

    private fun pageAt(index: Int): Fragment? =
        pageIds.getOrNull(index)?.let { childFragmentManager.findFragmentByTag(pageTag(it)) }

    private fun pageTag(id: Long): String = "f$id"

    /** 发现页的子 tab 内容变化会形成新 id，避免 Fragment restore 误复用。 */
    private fun pageId(tab: ShortDramaTabBean): Long {
        val builder = StringBuilder()
        builder.append(tab.code)
        if (tab.code == CODE_DISCOVER) {
            tab.children.forEach { child ->
                builder.append('|')
                builder.append(child.subTabId)
                builder.append(':')
                builder.append(child.name)
                builder.append(':')
                builder.append(child.filterParams().toSortedMap())
            }
        }
        return UUID.nameUUIDFromBytes(builder.toString().toByteArray()).mostSignificantBits
    }

    companion object {
        private const val TAG = "DouyinHome"
        /**
         * Bundle key for selectedCode, written in onSaveInstanceState and read in onCreate.
         */
        private const val KEY_SELECTED = "selected_tab"
        // 只处理这三个首层 tab code，其余忽略。
        private const val CODE_DISCOVER = "douyin_discover"
        private const val CODE_HOT = "douyin_hot"
        private const val CODE_LIKED = "douyin_liked"
        /**
         * Membership test used to filter the server tabs in onNavigationLoaded.
         */
        private val KNOWN_CODES = setOf(CODE_DISCOVER, CODE_HOT, CODE_LIKED)

        fun newInstance() = DouyinHomeFragment()
    }
}
