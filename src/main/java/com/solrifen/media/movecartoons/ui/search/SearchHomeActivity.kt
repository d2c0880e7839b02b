package com.solrifen.media.movecartoons.ui.search

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity
import com.solrifen.media.movecartoons.ui.search.child.CommonComicsListFragment
import com.solrifen.media.movecartoons.ui.search.child.SearchResultListLong
import com.solrifen.media.movecartoons.ui.search.child.VideoKingkongBlockFragment

/**
 * The search screen: before a search, the position's modules (its kingkong block); the keywords
 * search the videos of the position it was opened with (the feed's videos or the short dramas),
 * or, on the second tab, the comics.
 */
class SearchHomeActivity : MyThemeActivity<Any>() {
    private val keywordView by lazy { findViewById<EditText>(R.id.et_search) }
    private val tabs by lazy { listOf(findViewById<TextView>(R.id.tv_search_tab_video), findViewById<TextView>(R.id.tv_search_tab_comics)) }

    override fun getLayoutId() = R.layout.activity_search_home

    override fun getTopBarTitle() = getString(R.string.search)

    override fun bindEvent() {
        tabs.forEach { tab -> tab.setOnClickListener { tabs.forEach { it.isSelected = it === tab }; search() } }
        tabs[0].isSelected = true
        findViewById<View>(R.id.tv_search).setOnClickListener { search() }
        keywordView.setOnEditorActionListener { _, _, _ -> search(); true }
        if (supportFragmentManager.findFragmentById(R.id.search_content) == null) supportFragmentManager.beginTransaction()
            .add(R.id.search_content, VideoKingkongBlockFragment.newInstance(intent.getStringExtra(EXTRA_POSITION).orEmpty())).commitNow()
    }

    /** Shows the results for the keywords on the chosen tab; blank keywords search nothing. */
    private fun search() {
        val keywords = keywordView.text.toString().trim()
        if (keywords.isEmpty()) return
        val results = if (tabs[1].isSelected) CommonComicsListFragment.newInstance(hashMapOf("keywords" to keywords))
        else SearchResultListLong.newInstance(hashMapOf("keywords" to keywords, "position" to intent.getStringExtra(EXTRA_POSITION).orEmpty()))
        supportFragmentManager.beginTransaction().replace(R.id.search_content, results).commitNow()
    }

    companion object {
        const val EXTRA_POSITION = "position"

        fun start(context: Context, position: String) = context.startActivity(
            Intent(context, SearchHomeActivity::class.java).putExtra(EXTRA_POSITION, position)
        )
    }
}
