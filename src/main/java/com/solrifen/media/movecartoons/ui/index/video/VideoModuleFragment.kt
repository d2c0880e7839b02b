/*
 * Hosts a three-page ViewPager under one shared header and drives a red-packet-rain entry that
 * appears only on page 0. The header's visibility, search icon and background follow whichever
 * page is current, via VideoModulePage. primaryPosition is the shared state. The page-change
 * listener updates it before refreshing the header and the rain entry. loadRainStatus resets the
 * entry and starts a job whose callbacks store and render the status. A main-thread Handler
 * re-renders the cooldown countdown each second, and all pending work is cancelled before view
 * references are nulled.
 */
package com.solrifen.media.movecartoons.ui.index.video

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import b.a.a.a.u.e_2
import base.media.kit.common.util.CommonUtils
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solrifen.media.movecartoons.bean.response.ActivityRainStatus
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.BottomTab
import com.solrifen.media.movecartoons.ui.index.ViewPagerAdapter
import com.solrifen.media.movecartoons.ui.index.home.HomeFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaHomeFragment
import com.solrifen.media.movecartoons.ui.search.SearchHomeActivity
import com.solrifen.media.movecartoons.view.RedPacketRainView

class VideoModuleFragment : MyThemeFragment<Any>() {
    companion object {
        /**
         * Page 1 is selected first, so the rain entry stays hidden until the user reaches page 0.
         */
        private const val DEFAULT_PAGE = 1
        fun newInstance() = VideoModuleFragment()
    }

    private val titles = arrayOf("视频", "抖阴", "AI短剧")
    /**
     * Read by isVideoTab, currentPage and all rain logic, so it must change before updateHeader
     * and updateRainEntryForCurrentTab run; it survives onDestroyView, so a recreated view reopens
     * the last page.
     */
    private var primaryPosition = DEFAULT_PAGE
    private var topView: View? = null
    private var searchView: View? = null
    private var rainEntry: View? = null
    private var rainEntryImage: ImageView? = null
    private var rainEntryLabel: TextView? = null
    private var rainEntryClose: View? = null
    /**
     * Set only by the success callback; cleared on every reload and whenever page 0 is left, and
     * read by rainTick and the click handler.
     */
    private var rainStatus: ActivityRainStatus? = null
    private var rainStatusJob: Job? = null
    private val rainHandler = Handler(Looper.getMainLooper())
    /**
     * While the state is "cooldown" this re-renders once per second; renderRainStatus first
     * removes any queued tick.
     */
    private val rainTick = object : Runnable {
        override fun run() {
            val status = rainStatus ?: return
            renderRainStatus(status)
            if (status.state == "cooldown") rainHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Order must match titles, and index 0 must be the HomeFragment because showVideoTab casts
     * fragments[0].
     */
    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf(
            HomeFragment.newInstance("normal", BottomTab.Tab1, "video_module"),
            DouyinHomeFragment.newInstance(),
            ShortDramaHomeFragment.newInstance()
        )
    }

    private val pagerAdapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(childFragmentManager, fragments)
    }

    override fun getLayout(): Int = R.layout.frag_video_module

    override fun initViews() {
        super.initViews()

        val topView = this.requireView().findViewById<View>(R.id.video_module_top)
        val tabLayout = this.requireView().findViewById<SlidingTabLayout>(R.id.video_module_tabs)
        val searchView = this.requireView().findViewById<ImageView>(R.id.iv_douyin_search)
        this.topView = topView
        this.searchView = searchView
        val viewPager = this.requireView().findViewById<ViewPager>(R.id.video_module_pager)
        rainEntry = requireView().findViewById(R.id.red_packet_rain_entry)
        rainEntryImage = requireView().findViewById(R.id.iv_red_packet_rain_entry)
        rainEntryLabel = requireView().findViewById(R.id.tv_red_packet_rain_entry)
        rainEntryClose = requireView().findViewById(R.id.btn_red_packet_rain_close)

        // Adds the status-bar height as top padding so the header is drawn below the status bar.
        topView.setPadding(
            topView.paddingLeft,
            ImmersionBar.getStatusBarHeight(this),
            topView.paddingRight,
            topView.paddingBottom
        )

        viewPager.offscreenPageLimit = 1
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager, titles)
        viewPager.currentItem = primaryPosition

        // Opens search only when the current page reports a searchPosition; updateHeader hides the
        // icon when it doesn't.
        CommonUtils.setOnSingleClick(searchView) {
            currentPage()?.searchPosition()?.let { position ->
                SearchHomeActivity.start(requireContext(), position)
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                primaryPosition = position
                updateHeader()
                updateRainEntryForCurrentTab()
            }
        })

        // The listener was added after currentItem was set, so it missed the initial selection;
        // header and rain entry are synced by hand here.
        primaryPosition = viewPager.currentItem
        updateHeader()
        updateRainEntryForCurrentTab()
        rainEntry?.setOnClickListener { handleRainEntryClick() }
        rainEntryClose?.setOnClickListener {
            // The close button is shown only in the "exhausted" state, and renderRainStatus keeps
            // the entry hidden while e_2.f(e_2.e()) holds.
            e_2.h(e_2.e())
            rainEntry?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cancels the job and every handler callback, including a posted loadRainStatus, so
        // nothing touches the views after they are nulled.
        rainStatusJob?.cancel()
        rainHandler.removeCallbacksAndMessages(null)
        topView = null
        searchView = null
        rainEntry = null
        rainEntryImage = null
        rainEntryLabel = null
        rainEntryClose = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume; off page 0, loadRainStatus only hides the entry.
        loadRainStatus()
    }

    override fun onPause() {
        // Stops the countdown while paused; the reload in onResume restarts it.
        rainHandler.removeCallbacks(rainTick)
        super.onPause()
    }

    fun onPageHeaderChanged() {
        updateHeader()
    }

    /**
     * "douyin" maps to 1, "short" to 2, and anything else, including null, to 0. It does nothing
     * if the view doesn't exist.
     */
    fun showVideoTab(tabId: String?) {
        val pager = view?.findViewById<ViewPager>(R.id.video_module_pager) ?: return
        val position = when (tabId) {
            "douyin" -> 1
            "short" -> 2
            else -> 0
        }
        pager.currentItem = position
        // Deferred so HomeFragment.showTab runs after the pager has processed the page change.
        pager.post {
            if (position == 0) {
                val normalHome = fragments[0] as? HomeFragment
                normalHome?.showTab(tabId)
            }
        }
    }

    /**
     * Looks the page up in childFragmentManager by class, skipping fragments being removed.
     * Returns null if there is no live match or it doesn't implement VideoModulePage.
     */
    private fun currentPage(): VideoModulePage? {
        val pageClass = fragments.getOrNull(primaryPosition)?.javaClass ?: return null
        return childFragmentManager.fragments
            .firstOrNull { it.javaClass == pageClass && !it.isRemoving } as? VideoModulePage
    }

    private fun updateHeader() {
        val top = topView ?: return
        val page = currentPage()
        // With no page, the header stays visible, search is hidden and the background is bg_main.
        top.isInvisible = page?.hidesHeader() == true
        searchView?.isInvisible = page?.searchPosition() == null
        top.setBackgroundColor(ContextCompat.getColor(top.context, if (page?.isPlaybackMode() == true) R.color.transparent else R.color.bg_main))
    }

    private fun isVideoTab(): Boolean = primaryPosition == 0

    /**
     * Leaving page 0 discards the countdown, job and status; coming back triggers a fresh load.
     */
    private fun updateRainEntryForCurrentTab() {
        if (isVideoTab()) {
            loadRainStatus()
        } else {
            rainHandler.removeCallbacks(rainTick)
            rainStatusJob?.cancel()
            rainStatus = null
            rainEntry?.visibility = View.GONE
            rainEntry?.isEnabled = false
        }
    }

    /**
     * Always resets to a hidden, disabled entry first, even off page 0, so a stale status is never
     * shown.
     */
    private fun loadRainStatus() {
        rainStatusJob?.cancel()
        rainStatus = null
        rainEntry?.isVisible = false
        rainEntry?.isEnabled = false
        rainEntryImage?.setImageResource(R.drawable.red_packet_rain_entry)
        if (!isVideoTab()) return
        // On success the entry is enabled and rendered; on failure it returns to the hidden
        // default.
        rainStatusJob = e_2.o(
            null,
            { status: ActivityRainStatus ->
                rainStatus = status
                rainEntry?.isEnabled = true
                renderRainStatus(status)
            },
            { _: b.a.a.a.u.h ->
                rainStatus = null
                rainEntry?.isEnabled = false
                rainEntry?.isVisible = false
                rainEntryImage?.setImageResource(R.drawable.red_packet_rain_entry)
            }
        )
    }

    private fun renderRainStatus(status: ActivityRainStatus) {
        rainHandler.removeCallbacks(rainTick)
        if (!isVideoTab()) {
            rainEntry?.visibility = View.GONE
            rainEntry?.isEnabled = false
            return
        }
        // The entry stays hidden for "exhausted" when e_2.f(e_2.e()) is true, or for "unavailable"
        // with no round.
        val reopenAfterDismiss = status.state == "exhausted" && e_2.f(e_2.e())
        val keepHidden = status.state == "unavailable" && status.round == null
        if (reopenAfterDismiss || keepHidden) {
            rainEntry?.visibility = View.GONE
            return
        }
        rainEntryImage?.setImageResource(R.drawable.red_packet_rain_entry)
        rainEntryClose?.visibility = if (status.state == "exhausted") View.VISIBLE else View.GONE
        rainEntryLabel?.text = when (status.state) {
            "ready" -> "立即参与"
            "playing" -> "继续游戏"
            "cooldown" -> {
                // Clamped at zero. For example, cooldown_until 1000 and e_2.j() 875 give 125,
                // which shows "02:05".
                val restSeconds = (status.cooldown_until - e_2.j()).coerceAtLeast(0L)
                if (restSeconds == 0L) {
                    // Posted so the reload runs after this render has finished assigning the
                    // label.
                    rainHandler.post { loadRainStatus() }
                    "刷新中"
                } else {
                    rainHandler.postDelayed(rainTick, 1000)
                    "%02d:%02d".format(restSeconds / 60, restSeconds % 60)
                }
            }
            "upcoming" -> "活动未开始"
            "exhausted" -> "今日已完成"
            else -> "红包雨"
        }
        rainEntry?.visibility = View.VISIBLE
    }

    private fun handleRainEntryClick() {
        if (!isVideoTab()) return
        // "ready" and "playing" open the rain view with loadRainStatus as its callback; other
        // known states only toast, and a null or unknown state reloads.
        when (rainStatus?.state) {
            "ready", "playing" -> RedPacketRainView.attachTo(requireActivity(), ::loadRainStatus).show(rainStatus!!)
            "cooldown" -> ToastUtils.showToast("倒计时还未结束")
            "upcoming" -> ToastUtils.showToast("活动暂未开始")
            "exhausted" -> ToastUtils.showToast("当日次数已用完，请明日再来")
            else -> loadRainStatus()
        }
    }

}
