package com.solrifen.media.movecartoons.ui.comics

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The comic detail screen, as far as this build has it: its title bar, for the comic it is given. */
class ComicsDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "漫画详情"

    companion object {
        const val EXTRA_ID = "id"

        fun start(context: Context, id: String) =
            context.startActivity(Intent(context, ComicsDetailActivity::class.java).putExtra(EXTRA_ID, id))
    }
}
