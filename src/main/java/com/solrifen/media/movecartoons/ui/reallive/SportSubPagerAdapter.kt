/*
 * Supplies the sports ViewPager2 with three sub-pages built once when the adapter is created.
 * Position 0 is the today page, 1 is the group page and 2 is the knockout page.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solrifen.media.movecartoons.core.MyThemeFragment

/**
 * 体育页 ViewPager 的适配器，每个 tab 持有对应的子 Fragment
 */
class SportSubPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * createFragment returns these stored instances by index, so the list order fixes the tab
     * order.
     */
    private val pages: List<MyThemeFragment<Any>> = listOf(
        SportTodaySubFragment.newInstance(),
        SportGroupSubFragment.newInstance(),
        SportKnockoutSubFragment.newInstance()
    )

    override fun getItemCount() = pages.size
    override fun createFragment(position: Int): Fragment = pages[position]
}
