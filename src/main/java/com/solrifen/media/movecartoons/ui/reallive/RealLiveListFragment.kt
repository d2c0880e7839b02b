/*
 * Builds the pager of the live page's filter tabs. The tabs come from
 * RealLiveMockData.getFilterTabs(), and each tab gets one RealLiveTabContentFragment made with
 * that tab's id. The pages and the tab titles are both mapped from the same list, so page n always
 * sits under title n.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ab.jtaapm.jd.R
import com.flyco.tablayout.SlidingTabLayout
import com.solrifen.media.movecartoons.bean.response.RealLiveMockData
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.ViewPagerAdapter

/** The "真人直播" page: the filter tabs, each a [RealLiveTabContentFragment]. */
class RealLiveListFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance() = RealLiveListFragment()
    }

    override fun getLayout() = R.layout.frag_real_live_list

    override fun initViews() {
        val filters = RealLiveMockData.getFilterTabs()
        val pages = ArrayList<Fragment>(filters.map { RealLiveTabContentFragment.newInstance(it.id) })
        val viewPager = requireView().findViewById<ViewPager>(R.id.vp_real_live_filter)
        // The pages are children of this fragment, so the child fragment manager ties them to its
        // lifecycle.
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, pages)
        // The adapter is set before the tab layout is bound, and there are exactly as many titles
        // as pages, because the tab layout builds its tabs from the pager it is given.
        requireView().findViewById<SlidingTabLayout>(R.id.tl_real_live_filter)
            .setViewPager(viewPager, filters.map { it.name }.toTypedArray())
    }
}
