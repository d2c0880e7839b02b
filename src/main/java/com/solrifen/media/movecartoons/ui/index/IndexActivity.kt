/*
 * Runs the main screen, a ViewPager of five tab pages under a bottom bar. The pager's adapter
 * records each page it creates in pages. The scroll-to-top controller reads the current page's
 * view from pages and reports whether that page is at the bottom. A tab can be chosen from a
 * launch intent, from onNewIntent or from an EventBus EventChangeTab. For the home tab such an
 * event can also switch the content between novel and comics, which forces the adapter to build a
 * new home page.
 */
package com.solrifen.media.movecartoons.ui.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.net.HttpApi
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import com.solrifen.media.movecartoons.ui.index.darkplay.DarkTabSingleFragment
import com.solrifen.media.movecartoons.ui.index.video.VideoModuleFragment
import com.solrifen.media.movecartoons.bean.response.system.MainMenusBean
import com.solrifen.media.movecartoons.bean.response.system.SystemInfoBean
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.index.home.HomeListNovelFragment
import com.solrifen.media.movecartoons.ui.mine.MineFragment
import com.solrifen.media.movecartoons.ui.welfare.ChangeScoreFragment
import com.solrifen.media.movecartoons.view.BottomNavScrollToTopController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: a pager of the tab pages over a bottom bar. A tab that is tapped again while
 * its list sits at the bottom scrolls that list back to the top.
 */
class IndexActivity : AppCompatActivity() {
    /**
     * The pager that holds one page per tab.
     */
    private lateinit var viewPager: ViewPager
    /**
     * The bottom bar entries, in page order.
     */
    private lateinit var tabs: List<TextView>
    private lateinit var scrollToTop: BottomNavScrollToTopController
    /**
     * Each tab's fragment, by position, once the adapter has instantiated it. A slot is null until
     * then.
     */
    private val pages = arrayOfNulls<Fragment>(TAB_COUNT)
    /**
     * Whether the current page's list is at its bottom, as last reported by the controller.
     */
    private var atBottom = false

    /** The content the home tab lists: novel or comics. */
    private var homeCode = HOME_CODES[0]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)
        // the system info (upload address, emojis, CDN referer, service page) and the user that other screens read
        HttpApi.request("system/info", SystemInfoBean::class.java, null, { info -> info?.let(MyApp::setSystemInfo) }, showErrorToast = false)
        // Runs alongside the system info request. A non-null user is stored in MyApp, and errors
        // do not show a toast.
        HttpApi.request("user/info", UserInfoBean::class.java, null, { user -> user?.let(MyApp::updateUserInfo) }, showErrorToast = false)
        viewPager = findViewById(R.id.view_pager)
        // The order of these ids must match the positions in createPage: home, video, community,
        // welfare, mine.
        tabs = listOf(R.id.tab_home, R.id.tab_video, R.id.tab_community, R.id.tab_welfare, R.id.tab_mine)
            .map { findViewById(it) }
        // Allows all five pages to stay alive once created, so switching tabs does not drop them.
        // Only the current page is resumed.
        viewPager.offscreenPageLimit = TAB_COUNT
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = TAB_COUNT
            override fun getItem(position: Int) = createPage(position)
            // The home page's id follows homeCode: "novel" gives 5 and "comics" gives 6. Other
            // positions use their index. A new id makes the adapter create a new home fragment
            // instead of reusing the old one.
            override fun getItemId(position: Int) =
                if (position == 0) (TAB_COUNT + HOME_CODES.indexOf(homeCode)).toLong() else position.toLong()
            // Only the home page reports POSITION_NONE, so notifyDataSetChanged rebuilds it and
            // keeps the other pages.
            override fun getItemPosition(page: Any) = if (page is HomeListNovelFragment) POSITION_NONE else POSITION_UNCHANGED
            // Also records fragments the manager reuses, so pages stays current after re-creation.
            override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any =
                (super.instantiateItem(container, position) as Fragment).also { pages[position] = it }
        }
        // The controller gets the current page's root view on demand. Its callback keeps atBottom
        // up to date.
        scrollToTop = BottomNavScrollToTopController(viewPager, { pages[viewPager.currentItem]?.view }) { bottom ->
            atBottom = bottom
        }
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                // Tapping the current tab while its list is at the bottom scrolls it to the top.
                // Any other tap switches pages without animation.
                if (viewPager.currentItem == index && atBottom) scrollToTop.scrollToTop()
                else viewPager.setCurrentItem(index, false)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showSelected(position)
                // Lets the controller follow the new page.
                scrollToTop.onPageChanged(position)
            }
        })
        // The listener only hears later changes, so the first tab is highlighted and tracked by
        // hand.
        showSelected(0)
        scrollToTop.start(0)
        // A launch intent that names a tab opens on that tab.
        onChangeTab(tabEvent(intent))
        // Registers only after the pager is set up, because onChangeTab uses it.
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent.
        setIntent(intent)
        onChangeTab(tabEvent(intent))
    }

    override fun onDestroy() {
        // Unregisters and stops the controller before the views go away.
        EventBus.getDefault().unregister(this)
        scrollToTop.stop()
        super.onDestroy()
    }

    /** Shows the tab the event names; an index out of range is ignored. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTab(event: EventChangeTab?) {
        // A null event or an index outside 0..4, such as 5 or -1, is ignored.
        if (event == null || event.tabIndex !in 0 until TAB_COUNT) return
        // Example: with homeCode "novel", a tab 0 event with "comics" sets homeCode to "comics".
        // The home item id becomes 6 and the page is rebuilt. An unknown or empty type leaves the
        // home page as it is.
        if (event.tabIndex == 0 && event.contentType in HOME_CODES && event.contentType != homeCode) {
            homeCode = event.contentType
            viewPager.adapter?.notifyDataSetChanged()
        }
        // Switches without animation, whether or not the content changed.
        viewPager.setCurrentItem(event.tabIndex, false)
        // The video tab opens the page its content type names once the tab's page exists.
        if (event.tabIndex == 1) viewPager.post { (pages[1] as? VideoModuleFragment)?.showVideoTab(event.contentType) }
    }

    /** The page of each tab; a tab whose screen is not in this build shows the empty view. */
    private fun createPage(position: Int): Fragment = when (position) {
        // The home page is built for the current homeCode.
        0 -> HomeListNovelFragment.newInstance(MainMenusBean(homeCode))
        1 -> VideoModuleFragment.newInstance()
        2 -> DarkTabSingleFragment()
        3 -> ChangeScoreFragment.newInstance()
        4 -> MineFragment()
        else -> Fragment(R.layout.layout_empty)
    }

    private fun showSelected(position: Int) {
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
    }

    companion object {
        /**
         * Must equal the number of tab ids and the number of createPage branches.
         */
        const val TAB_COUNT = 5
        /**
         * The order matters, because getItemId uses the index of each code.
         */
        private val HOME_CODES = listOf("novel", "comics")
        private const val EXTRA_CONTENT_TYPE = "content_type"
        private const val EXTRA_TAB_INDEX = "tab_index"

        private fun tabEvent(intent: Intent?): EventChangeTab? {
            // An intent with no tab index gives no event, so a plain launch stays on the current
            // tab.
            if (intent == null || !intent.hasExtra(EXTRA_TAB_INDEX)) return null
            // A missing content type becomes "", which leaves the home content unchanged.
            return EventChangeTab(intent.getStringExtra(EXTRA_CONTENT_TYPE).orEmpty(), intent.getIntExtra(EXTRA_TAB_INDEX, 0))
        }

        /** Brings the main screen to the front on the tab the event names. */
        fun start(context: Context, event: EventChangeTab) {
            // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward, and it receives
            // the tab through onNewIntent.
            val intent = Intent(context, IndexActivity::class.java)
                .putExtra(EXTRA_CONTENT_TYPE, event.contentType)
                .putExtra(EXTRA_TAB_INDEX, event.tabIndex)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // A context that is not an activity can only start an activity in a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
