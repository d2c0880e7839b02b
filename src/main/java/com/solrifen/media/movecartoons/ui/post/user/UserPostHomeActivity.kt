package com.solrifen.media.movecartoons.ui.post.user

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** A user's page of posts, as far as this build has it: its title bar, with the user's id. */
class UserPostHomeActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = "TA的主页"

    companion object {
        const val EXTRA_USER_ID = "user_id"

        fun start(context: Context, userId: String) =
            context.startActivity(Intent(context, UserPostHomeActivity::class.java).putExtra(EXTRA_USER_ID, userId))
    }
}
