package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The novel detail screen, as far as this build has it: its title bar, for the novel it is given. */
class NovelDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "小说详情"

    companion object {
        const val EXTRA_ID = "id"

        fun start(context: Context, id: String) =
            context.startActivity(Intent(context, NovelDetailActivity::class.java).putExtra(EXTRA_ID, id))
    }
}
