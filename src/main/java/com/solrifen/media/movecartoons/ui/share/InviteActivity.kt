package com.solrifen.media.movecartoons.ui.share

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The 邀请好友 screen, as far as this build has it: its title bar. */
class InviteActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "邀请好友"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, InviteActivity::class.java))
    }
}
