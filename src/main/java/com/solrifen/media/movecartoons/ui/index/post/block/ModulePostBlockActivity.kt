/*
 * Shows one community block: the title comes from the "name" extra, and a CommonPostListFragment
 * is filtered by the "id" extra. start is the entry that sets both extras.
 */
package com.solrifen.media.movecartoons.ui.index.post.block

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.search.child.CommonPostListFragment

/** A block of the community tab: its name over its posts. */
class ModulePostBlockActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_module_post_block

    override fun getTopBarTitle() = intent.getStringExtra(KEY_NAME).orEmpty()

    override fun bindEvent() {
        // After recreation the fragment manager restores the list by itself, so adding it again
        // would put a second copy in the container.
        if (supportFragmentManager.findFragmentById(R.id.frag_content) != null) return
        // A missing id becomes an empty block_id rather than null.
        val filter = hashMapOf("block_id" to intent.getStringExtra(KEY_ID).orEmpty())
        supportFragmentManager.beginTransaction().add(R.id.frag_content, CommonPostListFragment.newInstance(filter, false, "")).commit()
    }

    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_ID = "id"

        fun start(context: Context, name: String?, id: String?) =
            context.startActivity(Intent(context, ModulePostBlockActivity::class.java).putExtra(KEY_NAME, name).putExtra(KEY_ID, id))
    }
}
