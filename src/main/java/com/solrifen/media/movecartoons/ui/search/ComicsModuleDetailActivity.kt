package com.solrifen.media.movecartoons.ui.search

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** A block's "more" screen, as far as this build has it: the block's name as its title, with its filter and type. */
class ComicsModuleDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = intent.getStringExtra(EXTRA_NAME).orEmpty()

    companion object {
        const val EXTRA_NAME = "name"
        const val EXTRA_FILTER = "filter"
        const val EXTRA_TYPE = "type"

        fun start(context: Context, name: String?, filter: String?, type: String) = context.startActivity(
            Intent(context, ComicsModuleDetailActivity::class.java)
                .putExtra(EXTRA_NAME, name).putExtra(EXTRA_FILTER, filter).putExtra(EXTRA_TYPE, type)
        )
    }
}
