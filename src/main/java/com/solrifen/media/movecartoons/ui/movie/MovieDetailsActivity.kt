package com.solrifen.media.movecartoons.ui.movie

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** A video's page, as far as this build has it: its title bar, and the balance check the players use. */
class MovieDetailsActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    companion object {
        const val EXTRA_ID = "id"

        fun start(context: Context, id: String) =
            context.startActivity(Intent(context, MovieDetailsActivity::class.java).putExtra(EXTRA_ID, id))

        /** Tells [result] whether the user's coins cover the video's price. */
        fun checkMoneyForBuyVideo(video: VideoDetailBean, result: (Boolean) -> Unit) {
            val balance = MyApp.userInfo?.balance?.toDoubleOrNull() ?: 0.0
            result(balance >= (video.money?.toDoubleOrNull() ?: 0.0))
        }
    }
}
