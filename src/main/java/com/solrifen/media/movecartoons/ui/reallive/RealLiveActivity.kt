/*
 * Builds a full-screen live page with a transparent status bar and two tabs. onCreate makes the
 * top bar taller by the status bar height and wires the back button. It then attaches the two
 * fragments to a ViewPager and labels them through the SlidingTabLayout with tabTitles, which
 * pairs titles and pages by index, so both lists must keep the same length and order. After the
 * pager is set up it starts the view model's data load. updateTabStyle enlarges the selected title
 * once after layout and again on every page change.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.ab.jtaapm.jd.R
import android.content.Intent
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.ViewPagerAdapter

/**
 * "真人直播"页面：TopBar + "真人直播" / "赛事直播" 两个 Tab。
 */
class RealLiveActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RealLiveActivity::class.java))
        }
    }

    /**
     * Created on first access, which is the loadData() call in onCreate, and kept for the lifetime
     * of this activity.
     */
    private val homeViewModel: LiveHomeViewModel by viewModels()

    /** 2 个 Tab 标题："真人直播" / "赛事直播" */
    private val tabTitles: Array<String> = arrayOf("真人直播", "赛事直播")

    /**
     * Built lazily when the adapter is first used; the order must match tabTitles, list page first
     * and sports page second.
     */
    private val fragments: List<MyThemeFragment<Any>> by lazy {
        listOf(RealLiveListFragment.newInstance(), RealLiveSportsFragment.newInstance())
    }

    /**
     * Receives a new ArrayList built from fragments, so later changes to the adapter's list do not
     * reach the fragments list.
     */
    private val adapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(supportFragmentManager, ArrayList(fragments))
    }

    override fun getTopBarTitle(): String = ""

    override fun bindEvent() = Unit

    override fun getLayoutId(): Int = R.layout.act_real_live

    /**
     * fitsSystemWindows(false) lets content draw under the status bar, which is why onCreate pads
     * the top bar by the status bar height.
     */
    override fun initStatusBar() {
        // 透明沉浸式状态栏 + 浅色状态栏文字。
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor("#00000000")
            .statusBarDarkFont(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val topBar = findViewById<View>(R.id.ll_rl_top)
        val ivBack = findViewById<ImageView>(R.id.iv_rl_back)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tl_rl_top)
        val viewPager = findViewById<ViewPager>(R.id.vp_rl_content)

        // TopBar 高度 = 50dp + 状态栏高度，顶部留出状态栏的 Padding。
        val statusBarH = ImmersionBar.getStatusBarHeight(this)
        // Converts 50dp to pixels with rounding: at density 2.75 this gives 137.5 + 0.5 = 138 px;
        // with a 72 px status bar the bar becomes 210 px tall.
        val defaultTopH = (50 * resources.displayMetrics.density + 0.5f).toInt()
        topBar.layoutParams = topBar.layoutParams.apply { height = defaultTopH + statusBarH }
        // The top padding keeps the bar's contents below the status bar while its background still
        // fills the area behind it.
        topBar.setPadding(0, statusBarH, 0, 0)

        ivBack.setOnClickListener { finish() }

        // Tab + ViewPager 装配：所有页面都保留在内存中。
        viewPager.offscreenPageLimit = tabTitles.size
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the pager's pages.
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager, tabTitles)

        // Runs on every onCreate, including when the activity is recreated.
        homeViewModel.loadData()

        // 同步"当前 tab 字号高亮"。
        tabLayout.post { updateTabStyle(tabLayout, viewPager.currentItem) }
        // The posted call styles the first tab after the tab views exist, because onPageSelected
        // does not fire for the initial page; this listener handles every later switch.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabStyle(tabLayout, position)
            }
        })
    }

    /** 选中 Tab 字号 22sp，未选 18sp。 */
    private fun updateTabStyle(tabLayout: SlidingTabLayout, selectedIndex: Int) {
        // The tab strip is the layout's first child; if it is not a ViewGroup, nothing is styled.
        val tabs = tabLayout.getChildAt(0) as? ViewGroup ?: return
        // Sizes are converted to pixels once and applied as COMPLEX_UNIT_PX, so the sp scaling is
        // not applied twice.
        val selectedSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, resources.displayMetrics)
        val normalSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
        for (i in 0 until tabs.childCount) {
            // Tabs without a tv_tab_title view are skipped.
            val tv = tabs.getChildAt(i)?.findViewById<TextView>(R.id.tv_tab_title) ?: continue
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (i == selectedIndex) selectedSp else normalSp)
        }
    }
}
