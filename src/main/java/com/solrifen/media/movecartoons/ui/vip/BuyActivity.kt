package com.solrifen.media.movecartoons.ui.vip

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The 开通会员 screen, as far as this build has it: its title bar. */
class BuyActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "开通会员"

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, BuyActivity::class.java))
    }
}
