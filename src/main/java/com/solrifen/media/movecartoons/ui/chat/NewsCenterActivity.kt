package com.solrifen.media.movecartoons.ui.chat

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The 消息中心 screen, as far as this build has it: its title bar. */
class NewsCenterActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "消息中心"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, NewsCenterActivity::class.java))
    }
}
