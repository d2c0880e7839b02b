package com.solrifen.media.movecartoons.ui.wallet

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The 金币充值 screen, as far as this build has it: its title bar. */
class RechargeActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "金币充值"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, RechargeActivity::class.java))
    }
}
