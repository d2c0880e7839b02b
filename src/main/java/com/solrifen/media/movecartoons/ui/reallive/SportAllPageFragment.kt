/*
 * Shows a sports page with three sub-pages in a ViewPager2, headed by three hand-built tabs. On
 * setup it asks the activity-scoped view model to load the schedule and world cup data. A tab
 * click moves the pager, and the pager's page-change callback restyles the tabs, so the highlight
 * follows the current page.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment

class SportAllPageFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance() = SportAllPageFragment()
    }

    /**
     * Scoped to the host activity, so fragments of the same activity share this instance and its
     * loaded data.
     */
    private val sportViewModel: SportLiveViewModel by activityViewModels()

    override fun getLayout() = R.layout.frag_sport_all_page

    override fun initViews() {
        val view = requireView()
        setupViewPager(view)
        sportViewModel.loadSchedule()
        sportViewModel.loadWorldCup()
    }

    private fun setupViewPager(root: View) {
        val tabViews = listOf(
            SubTab(root.findViewById(R.id.ll_subtab_today), root.findViewById(R.id.tv_subtab_today), root.findViewById(R.id.v_indicator_today)),
            SubTab(root.findViewById(R.id.ll_subtab_group), root.findViewById(R.id.tv_subtab_group), root.findViewById(R.id.v_indicator_group)),
            SubTab(root.findViewById(R.id.ll_subtab_knockout), root.findViewById(R.id.tv_subtab_knockout), root.findViewById(R.id.v_indicator_knockout))
        )

        val viewPager = root.findViewById<ViewPager2>(R.id.vp_sport_tabs)
        viewPager.adapter = SportSubPagerAdapter(this)
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // stay attached.
        viewPager.offscreenPageLimit = 2
        // Swiping is off, so only tab clicks change pages.
        viewPager.isUserInputEnabled = false

        // Styles the first tab up front to match the pager's starting page before any page-change
        // callback runs.
        updateTabs(tabViews, 0)
        tabViews.forEachIndexed { index, tab ->
            tab.container.setOnClickListener { viewPager.setCurrentItem(index, true) }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { updateTabs(tabViews, position) }
        })
    }

    // Highlights the selected tab: darker, larger bold text and a visible indicator.
    private fun updateTabs(tabViews: List<SubTab>, selectedIndex: Int) {
        tabViews.forEachIndexed { index, tab ->
            val isSelected = index == selectedIndex
            tab.tv.setTextColor(if (isSelected) 0xFF333333.toInt() else 0xFF999999.toInt())
            // The float overload takes sp units.
            tab.tv.setTextSize(if (isSelected) 15f else 14f)
            tab.tv.paint.isFakeBoldText = isSelected
            // The fake-bold flag is set on the paint directly, so the view is invalidated to
            // redraw with it.
            tab.tv.invalidate()
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does not
            // shift between states.
            tab.indicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }

    data class SubTab(val container: View, val tv: TextView, val indicator: View)
}
