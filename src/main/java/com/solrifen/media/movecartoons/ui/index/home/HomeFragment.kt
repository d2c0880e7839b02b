package com.solrifen.media.movecartoons.ui.index.home

import androidx.core.os.bundleOf
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.index.BottomTab

/** The video tab's 视频 page, as far as this build has it: its home code, bottom tab and source, and the inner tab it was asked to show. */
class HomeFragment : MyThemeFragment<Any>() {
    var shownTab: String? = null
        private set

    override fun getLayout() = R.layout.layout_empty

    fun showTab(tabId: String?) {
        shownTab = tabId
    }

    companion object {
        fun newInstance(homeCode: String, tab: BottomTab, into: String) = HomeFragment().apply {
            arguments = bundleOf("home_code" to homeCode, "tab" to tab, "into" to into)
        }
    }
}
