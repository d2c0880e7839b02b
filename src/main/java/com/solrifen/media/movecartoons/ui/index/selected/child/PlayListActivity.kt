/*
 * Hosts PlayListFragment and passes on the start id and the search-parameter map that start put
 * into the intent. The fragment does the loading and playing.
 */
package com.solrifen.media.movecartoons.ui.index.selected.child

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The play list's screen: hosts [PlayListFragment] for the list it was opened with. */
class PlayListActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_play_list

    override fun getTopBarTitle() = getString(R.string.play_list_title)

    override fun bindEvent() {
        // When the activity is recreated, the restored fragment is kept and no second one is
        // added.
        if (supportFragmentManager.findFragmentById(R.id.play_list_content) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.play_list_content, PlayListFragment.newInstance(intent.getStringExtra(KEY_ID), intent.getSerializableExtra(KEY_PARAMS) as? HashMap<String, String>))
            .commit()
    }

    companion object {
        const val KEY_ID = "content_init_id"
        const val KEY_PARAMS = "extra_map"

        fun start(context: Context, contentInitId: String?, extraMap: HashMap<String, String>) = context.startActivity(
            Intent(context, PlayListActivity::class.java).putExtra(KEY_ID, contentInitId).putExtra(KEY_PARAMS, extraMap)
        )
    }
}
