/*
 * Hosts the short-drama section: it fetches the tab list from movie/navigation and builds three
 * index-aligned lists (tabs, display types, stable page ids). These drive a ViewPager2 whose pages
 * are fullscreen feeds or column pages, kept in step with a CommonTabLayout. Tab clicks, swipes
 * and the initial load all go through selectPage, which records the chosen tab id and restyles the
 * header. On fullscreen pages the tabs or a more pill are shown briefly and hidden by timers on a
 * private main-looper Handler, which are cleared on pause and when the view is destroyed. As
 * FeedHost it tells feed pages whether they are visible, whether to keep their player, and who
 * their sibling feeds are.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.coroutines.Job as NavJob
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.flyco.tablayout.CommonTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.bean.response.ShortDramaDisplayType
import com.solrifen.media.movecartoons.bean.response.ShortDramaNavBean
import com.solrifen.media.movecartoons.bean.response.ShortDramaTabBean
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.video.VideoModuleFragment
import com.solrifen.media.movecartoons.ui.index.video.VideoModulePage
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinFeedFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.FeedHost
import com.solrifen.media.movecartoons.view.tab.TabEntity
import java.util.UUID

/**
 * 短剧主页：顶部 tab 栏 + ViewPager2，每个 tab 一页（全屏短剧 [DouyinFeedFragment] 或栏目页）。
 */
class ShortDramaHomeFragment : MyThemeFragment<Any>(), FeedHost, VideoModulePage {
    companion object {
        private const val KEY_SELECTED = "selected_tab"

        /** “喜欢”栏位的 code/id，该栏位改用喜欢 feed。 */
        private const val CODE_LIKED = "short_liked"

        private const val MORE_PILL_FADE_MILLIS = 200L
        /**
         * Shared delay: how long announced tabs stay before collapsing, and how long the more pill
         * stays before fading.
         */
        private const val MORE_PILL_MILLIS = 3000L

        /** 非播放态页面的未选中 tab 文字色。 */
        private const val TAB_UNSELECTED_ON_RED = -2180681

        /** 最近选中的 tab id，跨实例保留。 */
        private var lastSelectedId: String? = null

        fun newInstance() = ShortDramaHomeFragment()
    }

    private var navJob: NavJob? = null
    /**
     * tabs, types and pageIds are index-aligned after a non-empty load: entry i of each describes
     * the same page.
     */
    private var tabs: List<ShortDramaTabBean> = emptyList()
    private var types: List<ShortDramaDisplayType> = emptyList()
    private var pageIds: List<Long> = emptyList()
    /**
     * Holds a tab id, not an index, so the selection survives a reload that reorders tabs; null
     * until onCreate restores it or a page is selected.
     */
    private var selectedId: String? = null
    /**
     * Set when the pill is tapped; it blocks the pill fade and the resume-time reset until the
     * next resetHeader clears it.
     */
    private var tabsExpanded = false
    /**
     * True while tabs are shown after a swipe or tab click in playback mode; onFeedItemChanged
     * skips its reset during that window.
     */
    private var tabsAnnounced = false
    /** 一级 tab 底部 + 短剧头部高度，即内容顶边。 */
    private val contentTop: Int
        get() = firstLevelBottom + resources.getDimensionPixelSize(R.dimen.short_drama_header_height)

    /** Header timers run on a handler of their own: a detached view's removeCallbacks no longer reaches them. */
    private val headerHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /** 定时淡出 more 按钮。 */
    private val hideMorePill = Runnable { onMorePillTimeout() }

    /**
     * After the announced tabs have shown for MORE_PILL_MILLIS, a reset without announce swaps
     * them for the pill and schedules its fade.
     */
    private val collapseTabs = Runnable { resetHeader(announceTabs = false) }

    /** 最近选中的全屏 feed 页的 tag，停止时保留其播放器。 */
    private var lastFeedTag: String? = null

    /**
     * Fades only while the header is collapsed, the page is a fullscreen feed and that feed holds
     * more than one item; otherwise the pill stays. Alpha is set back to 1 after hiding so the
     * next show starts opaque.
     */
    private fun onMorePillTimeout() {
        if (!tabsExpanded && isPlaybackMode()) {
            val feed = currentPage() as? DouyinFeedFragment
            if (feed != null && feed.adapter.data.size > 1) {
                val pill = morePill
                pill.animate().alpha(0f).setDuration(MORE_PILL_FADE_MILLIS).withEndAction {
                    pill.visibility = View.GONE
                    pill.alpha = 1f
                }.start()
            }
        }
    }

    /** 当前页是否为全屏 feed。 */
    override fun isPlaybackMode(): Boolean =
        types.getOrNull(tabs.indexOfFirst { it.tabId == selectedId }) ==
            ShortDramaDisplayType.FULLSCREEN

    /**
     * The liked tab is checked first, so it gets the liked feed whatever its type. Fullscreen tabs
     * get a feed of their tab_id, banner tabs a column page with a banner, and every other type a
     * plain column page.
     */
    private fun createPage(tab: ShortDramaTabBean, type: ShortDramaDisplayType): Fragment = when {
        isLikedTab(tab) -> DouyinFeedFragment.newInstance(
            "movie/love", hashMapOf("position" to "short"),
            pageSize = 10, refreshTopOffsetDp = navHeightDp(), emptyTips = "暂无喜欢", shortDrama = true,
        )
        type == ShortDramaDisplayType.FULLSCREEN -> DouyinFeedFragment.newInstance(
            "movie/shortList", hashMapOf("tab_id" to tab.tabId),
            pageSize = 20, refreshTopOffsetDp = navHeightDp(), emptyTips = "暂无短剧", shortDrama = true,
        )
        type == ShortDramaDisplayType.BANNER_FEED ->
            ShortDramaColumnFragment.newInstance(tab, withBanner = true, contentTop = contentTop)
        else -> ShortDramaColumnFragment.newInstance(tab, withBanner = false, contentTop = contentTop)
    }

    override fun initViews() {
        super.initViews()
        // Header, pill and state views sit just below the first-level bar, which is the status bar
        // height plus the module top height.
        val top = firstLevelBottom
        listOf(header, morePill, stateContainer).forEach {
            val lp = it.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = top
            it.layoutParams = lp
        }

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) { pager.currentItem = position }
            override fun onTabReselect(position: Int) = Unit
        })
        // Fires for swipes and for the tab click above. The id check skips pages that selectPage
        // has already handled, such as the setCurrentItem after loading.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (tabs.getOrNull(position)?.tabId != selectedId) {
                    selectPage(position, slid = true)
                }
            }
        })
        // Expands the tabs until the next reset: the pending fade is dropped and any running fade
        // animation is cancelled before the pill is hidden.
        CommonUtils.setOnSingleClick(morePill) {
            tabsExpanded = true
            headerHandler.removeCallbacks(hideMorePill)
            morePill.animate().cancel()
            morePill.visibility = View.GONE
            header.visibility = View.VISIBLE
        }

        // 重建后恢复出的分页（tag 以 "f" 开头）先把生命周期上限压到 STARTED
        childFragmentManager.fragments.filter { it.tag?.startsWith("f") == true }
            .takeIf { it.isNotEmpty() && !childFragmentManager.isStateSaved }
            ?.let { parked ->
                childFragmentManager.beginTransaction().also { t ->
                    parked.forEach { t.setMaxLifecycle(it, Lifecycle.State.STARTED) }
                }.commitNow()
            }
        loadNavigation()
    }

    /**
     * The request job and header timers stop before the view goes, because both reach views
     * through requireView.
     */
    override fun onDestroyView() {
        cancelJob(navJob)
        removeHeaderCallbacks()
        super.onDestroyView()
    }

    private fun loadNavigation() {
        showState(R.layout.loading_view)
        cancelJob(navJob)
        // Both callbacks check view first, because a response can arrive after the view is
        // destroyed; a null body counts as an error.
        navJob = HttpApi.request("movie/navigation",
            ShortDramaNavBean::class.java, hashMapOf("position" to "short"), success = {
                if (view == null) return@request
                if (it == null) showError() else onNavigationLoaded(it)
            }, error = { if (view != null) showError() })
    }

    private fun onNavigationLoaded(nav: ShortDramaNavBean) {
        // Blank and duplicate tab ids are dropped, because ids drive both selection and page
        // identity.
        tabs = nav.tabs.filter { it.tabId.isNotEmpty() }.distinctBy { it.tabId }
        // The liked tab is forced to FULLSCREEN so that isPlaybackMode treats it as a feed.
        types = tabs.map { if (isLikedTab(it)) ShortDramaDisplayType.FULLSCREEN else ShortDramaDisplayType.parse(it.display_type) }
        if (tabs.isEmpty()) {
            showState(R.layout.empty_view)
            return
        }
        pageIds = tabs.mapIndexed { index, tab -> pageId(tab, types[index]) }
        showState(null)

        tabLayout.setTabData(tabs.mapTo(ArrayList<CustomTabEntity>()) { TabEntity(it.name ?: "", 0, 0) })
        // Order: the remembered selectedId, then default_tab_code, then 0. For tabs [a, b, c] with
        // selectedId absent and the code matching b, the first lookup gives -1 and the second
        // gives 1, so page 1 opens.
        val defaultTab = tabs.indexOfFirst { it.tabId == selectedId }.takeIf { it >= 0 }
            ?: nav.default_tab_code?.let { code -> tabs.indexOfFirst { it.code == code } }
                ?.takeIf { it >= 0 } ?: 0
        tabLayout.currentTab = defaultTab
        // Runs before the adapter is attached, so selectedId is already set when setCurrentItem
        // fires onPageSelected, and that callback does nothing.
        selectPage(defaultTab, slid = false)
        pager.offscreenPageLimit = 1
        pager.adapter = PageAdapter()
        pager.setCurrentItem(defaultTab, false)
    }

    /**
     * slid makes resetHeader announce the tabs: it is true for swipes and tab clicks and false for
     * the initial selection.
     */
    private fun selectPage(index: Int, slid: Boolean) {
        val tab = tabs.getOrNull(index) ?: return
        val type = types[index]
        val playback = type == ShortDramaDisplayType.FULLSCREEN
        selectedId = tab.tabId
        lastSelectedId = tab.tabId
        // Only fullscreen tabs update lastFeedTag, so after a column tab is chosen it still names
        // the last feed, whose player keepsPlayerWhenStopped keeps.
        if (playback) lastFeedTag = pageTag(pageIds[index])
        if (tabLayout.currentTab != index) tabLayout.currentTab = index
        // Transparent over fullscreen video, main background elsewhere.
        header.setBackgroundColor(
            if (playback) 0 else ContextCompat.getColor(requireContext(), R.color.bg_main)
        )
        // 播放态用半透明白作未选中字色，其余页用 TAB_UNSELECTED_ON_RED
        tabLayout.setTextUnselectColor(
            if (playback) ContextCompat.getColor(requireContext(), R.color.white50) else TAB_UNSELECTED_ON_RED
        )
        resetHeader(announceTabs = slid)
        // 通知宿主刷新头部
        (parentFragment as? VideoModuleFragment)?.onPageHeaderChanged()
    }

    /** 重置头部：非播放态常显 tab 栏；播放态按需短暂展示 tab 栏或 more 按钮，到时自动收起。 */
    private fun resetHeader(announceTabs: Boolean = false) {
        // Returns when the view is gone, because timers can still fire and the header getters use
        // requireView.
        view ?: return
        // Old timers go first so a stale collapse or fade cannot override the new state.
        removeHeaderCallbacks()
        tabsExpanded = false
        // Traced cases: a non-playback page shows the tabs with no timers; playback in clean mode
        // hides both tabs and pill. Playback with announceTabs shows the tabs, and collapseTabs
        // returns here after MORE_PILL_MILLIS to show the pill, which fades after another
        // MORE_PILL_MILLIS.
        val showGroup = isPlaybackMode() && !inCleanMode
        tabsAnnounced = showGroup && announceTabs
        val showFirst = showGroup && !tabsAnnounced
        header.visibility = if (!isPlaybackMode() || tabsAnnounced) View.VISIBLE else View.GONE
        morePill.animate().cancel()
        morePill.alpha = 1f
        morePill.visibility = if (showFirst) View.VISIBLE else View.GONE
        if (tabsAnnounced) headerHandler.postDelayed(collapseTabs, MORE_PILL_MILLIS)
        if (showFirst) {
            headerHandler.postDelayed(hideMorePill, MORE_PILL_MILLIS)
        }
    }

    override fun hidesHeader() = inCleanMode

    /**
     * Read only from the current page, so a column page never counts as clean mode.
     */
    private val inCleanMode: Boolean
        get() = (currentPage() as? DouyinFeedFragment)?.cleanMode == true

    override fun searchPosition() = "short"

    override fun isShowing(feed: DouyinFeedFragment) = feed == currentPage()

    /**
     * Compared by tag; FragmentStateAdapter tags pages "f" plus the item id, the same form pageTag
     * builds.
     */
    override fun keepsPlayerWhenStopped(feed: DouyinFeedFragment) = feed.tag == lastFeedTag

    override fun onCleanModeChanged(feed: DouyinFeedFragment, cleanMode: Boolean) {
        // Changes from off-screen feeds are ignored so they cannot restyle the visible header.
        if (feed != currentPage()) return
        resetHeader()
        (parentFragment as? VideoModuleFragment)?.onPageHeaderChanged()
    }

    override fun onFeedItemChanged(feed: DouyinFeedFragment) {
        // Skipped while announced tabs are showing, so an item change does not cut the
        // announcement short.
        if (feed == currentPage() && isPlaybackMode() && !tabsAnnounced) resetHeader()
    }

    override fun forEachOtherFeed(from: DouyinFeedFragment, action: (DouyinFeedFragment) -> Unit) {
        // Visits only pages the fragment manager currently holds; pages not yet created or already
        // removed are skipped.
        pageIds.indices.mapNotNull { pageAt(it) }
            .filterIsInstance<DouyinFeedFragment>()
            .filterNot { it == from }
            .forEach(action)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SELECTED, selectedId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins; otherwise the companion value lets a fresh instance reopen the tab
        // last used in this process.
        selectedId = savedInstanceState?.getString(KEY_SELECTED) ?: lastSelectedId
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // 全屏播放态且未手动展开时，回到前台重置头部
        if (isPlaybackMode() && !tabsExpanded) resetHeader()
    }

    override fun onPause() {
        // Timers stop in the background; onResume reposts them through resetHeader in playback
        // mode unless the tabs were expanded.
        removeHeaderCallbacks()
        super.onPause()
    }

    private fun removeHeaderCallbacks() {
        headerHandler.removeCallbacks(hideMorePill)
        headerHandler.removeCallbacks(collapseTabs)
    }

    /**
     * Looks pages up by tag; returns null for an out-of-range index or a page that has not been
     * created.
     */
    private fun pageAt(index: Int) =
        pageIds.getOrNull(index)?.let { childFragmentManager.findFragmentByTag(pageTag(it)) }

    /**
     * indexOfFirst gives -1 when nothing is selected, and pageAt turns that into null.
     */
    private fun currentPage() = pageAt(tabs.indexOfFirst { it.tabId == selectedId })

    private fun pageTag(id: Long) = "f$id"

    /**
     * Hashes the tab id, display type and each child's subTabId and name into a name-based UUID
     * and keeps its high 64 bits. The same setup always gives the same id, so the page is kept
     * across reloads; a changed type or child list gives a new id and a new page.
     */
    private fun pageId(tab: ShortDramaTabBean, type: ShortDramaDisplayType): Long {
        val raw = buildString {
            append(tab.tabId); append('|'); append(type.name)
            tab.children.forEach { child ->
                append('|'); append(child.subTabId); append(child.name)
            }
        }
        return UUID.nameUUIDFromBytes(raw.toByteArray()).mostSignificantBits
    }

    /**
     * Unlike navHeightDp this includes the status bar, because it is used for pixel margins.
     */
    private val firstLevelBottom: Int
        get() = ImmersionBar.getStatusBarHeight(this) +
            resources.getDimensionPixelSize(R.dimen.video_module_top_height)

    /**
     * Each getter looks the view up on every access and fails through requireView when there is no
     * view.
     */
    private val header get() = requireView().findViewById<View>(R.id.short_drama_header)
    private val morePill get() = requireView().findViewById<View>(R.id.short_drama_more)
    private val stateContainer get() = requireView().findViewById<FrameLayout>(R.id.short_drama_state)
    private val tabLayout get() = requireView().findViewById<CommonTabLayout>(R.id.short_drama_tabs)
    private val pager get() = requireView().findViewById<ViewPager2>(R.id.short_drama_pager)

    /**
     * Either code or id may carry CODE_LIKED.
     */
    private fun isLikedTab(tab: ShortDramaTabBean) =
        tab.code == CODE_LIKED || tab.id == CODE_LIKED

    /** 一级 tab 与短剧头部的总高度（换算后传给 feed）。 */
    private fun navHeightDp(): Int = ToastUtils.pxToDp(
        requireContext(),
        (resources.getDimension(R.dimen.short_drama_header_height) +
            resources.getDimension(R.dimen.video_module_top_height)).toDouble()
    )

    private fun showError() {
        val root = showState(R.layout.error_view) ?: return
        root.findViewById<View>(R.id.btn_retry)?.let { retry ->
            CommonUtils.setOnSingleClick(retry) { loadNavigation() }
        }
    }

    /**
     * With null it only clears and hides the container, leaving the header alone. With a layout it
     * hides header and pill, notifies the parent and returns the inflated root, added by hand
     * because inflate does not attach it.
     */
    private fun showState(@LayoutRes layout: Int?): View? {
        stateContainer.removeAllViews()
        stateContainer.visibility = if (layout != null) View.VISIBLE else View.GONE
        layout ?: return null
        headerHandler.removeCallbacks(hideMorePill)
        header.visibility = View.GONE
        morePill.visibility = View.GONE
        (parentFragment as? VideoModuleFragment)?.onPageHeaderChanged()
        return layoutInflater.inflate(layout, stateContainer, false).also(stateContainer::addView)
    }

    /**
     * getItemId and containsItem use pageIds, so ViewPager2 keys pages by stable id rather than by
     * position, and pageTag can find them.
     */
    inner class PageAdapter : FragmentStateAdapter(this@ShortDramaHomeFragment) {
        override fun getItemCount() = tabs.size
        override fun getItemId(position: Int) = pageIds[position]
        override fun containsItem(itemId: Long) = itemId in pageIds
        override fun createFragment(position: Int): Fragment = createPage(tabs[position], types[position])
    }

    override fun getLayout() = R.layout.short_drama_home
}
