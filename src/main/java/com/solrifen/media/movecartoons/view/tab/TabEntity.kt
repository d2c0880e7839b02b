package com.solrifen.media.movecartoons.view.tab

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab of a CommonTabLayout: its title and its selected and unselected icons (0 for none). */
class TabEntity(private val title: String, private val selectedIcon: Int, private val unselectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unselectedIcon
}
