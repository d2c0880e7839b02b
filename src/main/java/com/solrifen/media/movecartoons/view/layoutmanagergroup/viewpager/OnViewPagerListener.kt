/*
 * Callbacks that ViewPagerLayoutManager makes as pages attach, detach and settle.
 */
package com.solrifen.media.movecartoons.view.layoutmanagergroup.viewpager

/** Page events of a [ViewPagerLayoutManager]. */
interface OnViewPagerListener {
    fun onInitComplete()

    fun onPageRelease(isNext: Boolean, position: Int)

    fun onPageSelected(position: Int, isBottom: Boolean)
}
