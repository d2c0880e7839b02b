/*
 * Runs the news center against the stub API of ApiTest. It checks paging, opening a message, the
 * read state written back to the server state, the unread counts and the likes tab.
 */
package com.solrifen.media.movecartoons.ui.chat

import android.view.View
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.post.topic.PostDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiTest
import stubs.idleUntil

@RunWith(RobolectricTestRunner::class)
class NewsCenterActivityTest : ApiTest() {

    /**
     * Each message list is a fragment tagged messages_ followed by the type's name.
     */
    private fun NewsCenterActivity.list(type: MessageCenterItem.Type) =
        supportFragmentManager.findFragmentByTag("messages_${type.name}") as ExchangeListFragment

    @Test
    fun pagesTheMessagesAndReadingOneMarksItReadOnTheServer() {
        val activity = Robolectric.buildActivity(NewsCenterActivity::class.java).setup().get()
        val comments = activity.list(MessageCenterItem.Type.COMMENT)
        idleUntil("the first page of comments") { comments.adapter.data.size == 15 }
        // scrolling to the end loads the next page
        comments.rv_content.scrollToPosition(comments.adapter.itemCount - 1)
        idleUntil("both pages of comments") { comments.adapter.data.size == 20 }
        // The first page brings 15 comments and the second 5, with one request each.
        assertEquals(listOf("message/interactList", "message/interactList"), api.requests.toList())
        val first = comments.adapter.data[0]
        assertEquals("用户1", first.nickname)
        assertEquals("评论了你的作品", first.actionText)
        assertTrue(first.unread)
        // The fifth comment in the data is flagged unavailable.
        assertTrue(comments.adapter.data[4].unavailable)

        comments.onItemClick(comments.adapter, comments.rv_content, 0)
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, post.component!!.className)
        assertEquals(first.objectId, post.getStringExtra(PostDetailActivity.EXTRA_ID))
        // the post opens at the message's reply: its comment's page of replies is loaded
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, post).setup().get()
        // The reply page of comment 400 holds three replies once loaded.
        idleUntil("the reply's page") { detail.postCommentListAdapter.data.firstOrNull { it.id == "400" }?.child?.size == 3 }
        // Waits until the counts are shown, then checks them after the first comment was read.
        idleUntil("the unread counts") { activity.findViewById<View>(R.id.tv_news_unread_comment).visibility == View.VISIBLE }
        assertEquals("14", activity.findViewById<TextView>(R.id.tv_news_unread_comment).text.toString())
        assertEquals("5", activity.findViewById<TextView>(R.id.tv_news_unread_like).text.toString())
        // The read reached the server: the first stored message is now marked read, and the list's
        // copy no longer shows as unread.
        assertEquals("y", api.state.getJSONArray("messages").getJSONObject(0).getString("is_read"))
        assertEquals(false, comments.adapter.data[0].unread)

        activity.findViewById<View>(R.id.tv_news_tab_like).performClick()
        val likes = activity.list(MessageCenterItem.Type.LIKE)
        idleUntil("the likes") { likes.adapter.data.size == 5 }
        assertEquals("等2人 赞了你的评论", likes.adapter.data[1].actionText)
    }
}
