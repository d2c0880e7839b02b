/*
 * Runs the message centre. It has two tabs, comments and likes, and each tab shows its own
 * ExchangeListFragment in news_center_content. show hides the other fragments and adds a fragment
 * for a type only the first time that type is shown, so each list keeps its state between tab
 * switches. applyUnread updates the unread badge of both tabs at once.
 */
package com.solrifen.media.movecartoons.ui.chat

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The message centre: comment and like messages, each a list, with their unread counts. */
class NewsCenterActivity : MyThemeActivity<Any>() {
    /**
     * Created lazily, so the lookup happens on first use, after setContentView has run in
     * onCreate.
     */
    private val tabs by lazy {
        mapOf(
            MessageCenterItem.Type.COMMENT to findViewById<TextView>(R.id.tv_news_tab_comment),
            MessageCenterItem.Type.LIKE to findViewById<TextView>(R.id.tv_news_tab_like)
        )
    }
    /**
     * The unread badges, looked up lazily in the same way as tabs.
     */
    private val badges by lazy {
        mapOf(
            MessageCenterItem.Type.COMMENT to findViewById<TextView>(R.id.tv_news_unread_comment),
            MessageCenterItem.Type.LIKE to findViewById<TextView>(R.id.tv_news_unread_like)
        )
    }

    override fun getLayoutId() = R.layout.activity_news_center

    override fun getTopBarTitle() = getString(R.string.news_center_title)

    /**
     * Runs at the end of onCreate, so the views exist. The screen opens on the comment list.
     */
    override fun bindEvent() {
        tabs.forEach { (type, tab) -> tab.setOnClickListener { show(type) } }
        show(MessageCenterItem.Type.COMMENT)
    }

    private fun show(type: MessageCenterItem.Type) {
        // One tag per type, such as "messages_COMMENT", so the same fragment can be found again on
        // later switches.
        val tag = "messages_${type.name}"
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment except the one for this type.
        supportFragmentManager.fragments.forEach { if (it.tag != tag) transaction.hide(it) }
        val existing = supportFragmentManager.findFragmentByTag(tag)
        // The first visit adds a new list; later visits only show the existing one.
        if (existing == null) transaction.add(R.id.news_center_content, ExchangeListFragment.newInstance(type), tag)
        else transaction.show(existing)
        // commitNow applies the change at once, so the next show finds the fragment by its tag.
        transaction.commitNow()
        tabs.forEach { (tabType, tab) -> tab.isSelected = tabType == type }
    }

    /** Shows the unread counts the server reports after a message was read. */
    fun applyUnread(comment: Int, like: Int) {
        // Example: comment 3 and like 0 shows "3" on the comment badge and hides the like badge.
        // Any count of 0 or below hides its badge.
        mapOf(MessageCenterItem.Type.COMMENT to comment, MessageCenterItem.Type.LIKE to like).forEach { (type, count) ->
            badges.getValue(type).text = count.toString()
            badges.getValue(type).visibility = if (count > 0) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, NewsCenterActivity::class.java))
    }
}
