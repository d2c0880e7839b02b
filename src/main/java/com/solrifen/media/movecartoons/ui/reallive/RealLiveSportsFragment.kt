/*
 * Hosts a single SportAllPageFragment in this page's container, added through the child fragment
 * manager.
 */
package com.solrifen.media.movecartoons.ui.reallive

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment

/** The "赛事直播" page: the sports schedule, standings and bracket of [SportAllPageFragment]. */
class RealLiveSportsFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance() = RealLiveSportsFragment()
    }

    override fun getLayout() = R.layout.frag_real_live_sports

    override fun initViews() {
        // If the child manager already holds a fragment there, as after a restore, nothing is
        // added, so no second copy is stacked on it.
        if (childFragmentManager.findFragmentById(R.id.fl_real_live_sports) == null) {
            childFragmentManager.beginTransaction().replace(R.id.fl_real_live_sports, SportAllPageFragment.newInstance()).commit()
        }
    }
}
