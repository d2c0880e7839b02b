/*
 * Opens the community tab of IndexActivity against the stub API. It checks switching the post
 * order, opening a post, and opening the block with its own post list.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.index.post.block.ModulePostBlockActivity
import com.solrifen.media.movecartoons.ui.post.topic.PostDetailActivity
import com.solrifen.media.movecartoons.ui.search.child.CommonPostListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DarkTabSingleFragmentTest : ApiTest() {
    @Test
    fun theCommunityTabListsPostsByTheChosenOrderAndOpensAPostAndTheBlock() {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_community).performClick()
        // Both lambdas look the fragment up again on each call, and posts stays empty until the
        // list has a view, so the waits work while the tab is still being built.
        val tab = { activity.supportFragmentManager.fragments.filterIsInstance<DarkTabSingleFragment>().first() }
        val posts = { tab().mSearchPostListFragment?.takeIf { it.view != null }?.adapter?.data.orEmpty().map { it.id } }
        idleUntil("the newest posts") { posts() == listOf("302", "301", "300") }

        val types = activity.findViewById<RecyclerView>(R.id.rv_post_types)
        types.getChildAt(1).performClick()
        // The second post type shows the same three posts in reverse order.
        idleUntil("the most liked posts") { posts() == listOf("300", "301", "302") }
        // Lets delayed main-thread work run before the selection markers are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById<View>(R.id.iv_posttype_bottom).visibility)
        assertEquals(View.GONE, types.getChildAt(0).findViewById<View>(R.id.iv_posttype_bottom).visibility)

        tab().mSearchPostListFragment!!.rv_content.getChildAt(0).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Under the most-liked order, the first row is post 300.
        assertEquals("300", app.nextStartedActivity.getStringExtra(PostDetailActivity.EXTRA_ID))

        assertEquals("旅行专区", activity.findViewById<TextView>(R.id.tv_post_block_name).text.toString())
        activity.findViewById<View>(R.id.ll_post_block).performClick()
        // The block activity is built from the intent that the tap started.
        val block = Robolectric.buildActivity(ModulePostBlockActivity::class.java, app.nextStartedActivity).setup().get()
        val blockPosts = block.supportFragmentManager.findFragmentById(R.id.frag_content) as CommonPostListFragment
        // The block lists only its own posts, 302 and 300.
        idleUntil("the block's posts") { blockPosts.view != null && blockPosts.adapter.data.map { it.id } == listOf("302", "300") }
    }
}
