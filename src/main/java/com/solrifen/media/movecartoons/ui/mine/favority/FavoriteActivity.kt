/*
 * Shows one of two favourites lists, picked by the string given to start. Exactly "short" selects
 * the short-drama fragment and title; any other value, or none, selects the douyin ones. The
 * choice is read again from the intent each time it is used.
 */
package com.solrifen.media.movecartoons.ui.mine.favority

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** 我的收藏: the favourite videos ("douyin") or short dramas ("short") of the mine tab's grid. */
class FavoriteActivity : MyThemeActivity<Any>() {
    private val shortDrama get() = intent.getStringExtra(KEY_POSITION) == "short"

    override fun getLayoutId() = R.layout.activity_favorite

    override fun getTopBarTitle() = getString(if (shortDrama) R.string.mine_grid_favorite_short else R.string.mine_grid_favorite_douyin)

    override fun bindEvent() {
        // After recreation the fragment manager has already restored the fragment, so adding
        // another would stack a second list in the same container.
        if (supportFragmentManager.findFragmentById(R.id.favorite_content) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.favorite_content, if (shortDrama) FavoriteShortDramaFragment() else FavoriteDouyinFragment())
            .commit()
    }

    companion object {
        private const val KEY_POSITION = "position"

        fun start(context: Context, position: String) =
            context.startActivity(Intent(context, FavoriteActivity::class.java).putExtra(KEY_POSITION, position))
    }
}
