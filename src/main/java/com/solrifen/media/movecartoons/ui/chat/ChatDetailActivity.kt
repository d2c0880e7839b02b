package com.solrifen.media.movecartoons.ui.chat

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The customer-service chat, as far as this build has it: its title bar. */
class ChatDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "在线客服"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ChatDetailActivity::class.java))
    }
}
