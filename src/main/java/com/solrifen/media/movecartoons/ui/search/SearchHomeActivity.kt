package com.solrifen.media.movecartoons.ui.search

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The search screen, as far as this build has it: its title bar, with the position it searches in. */
class SearchHomeActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "搜索"

    companion object {
        const val EXTRA_POSITION = "position"

        fun start(context: Context, position: String) = context.startActivity(
            Intent(context, SearchHomeActivity::class.java).putExtra(EXTRA_POSITION, position)
        )
    }
}
