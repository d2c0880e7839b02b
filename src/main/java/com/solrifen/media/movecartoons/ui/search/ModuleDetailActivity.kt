package com.solrifen.media.movecartoons.ui.search

import android.content.Context
import android.content.Intent
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.HomeBlockBean
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The videos of a tag, as far as this build has it: the tag's name as its title, with its id. */
class ModuleDetailActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_simple_page

    override fun getTopBarTitle() = intent.getStringExtra(EXTRA_NAME).orEmpty()

    companion object {
        const val EXTRA_TAG_ID = "tag_id"
        const val EXTRA_NAME = "name"

        fun startTag(context: Context, tagId: String?, name: String?) = context.startActivity(
            Intent(context, ModuleDetailActivity::class.java).putExtra(EXTRA_TAG_ID, tagId).putExtra(EXTRA_NAME, name)
        )

        /** Opens a kingkong module's page ("more"), by its name. */
        fun start(context: Context, block: HomeBlockBean) = startTag(context, block.id, block.name)
    }
}
