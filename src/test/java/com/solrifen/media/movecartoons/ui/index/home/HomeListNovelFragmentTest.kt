/*
 * Checks the home tab of IndexActivity against the stub API: the novel blocks with their banner
 * ad, the analytics events for that ad, the screens opened by taps, and the switch to the comics
 * blocks. Helpers flatten the shown view tree and tap a list row by its text.
 */
package com.solrifen.media.movecartoons.ui.index.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import com.solrifen.media.movecartoons.ui.comics.ComicsDetailActivity
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.novel.NovelDetailActivity
import com.solrifen.media.movecartoons.ui.search.ComicsModuleDetailActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiTest
import stubs.idleUntil
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class HomeListNovelFragmentTest : ApiTest() {
    /**
     * Depth-first list of a view and every descendant, with the view itself first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    /**
     * Keeps only views whose isShown is true, so views under hidden parents are left out.
     */
    private fun IndexActivity.views() = window.decorView.all().filter { it.isShown }

    private fun IndexActivity.texts() = views().mapNotNull { (it as? TextView)?.text?.toString() }

    /** Taps the list item that shows [text]. */
    private fun IndexActivity.tapItem(text: String) {
        var view: View = views().first { (it as? TextView)?.text == text }
        // Walks up from the text to its list row, the ancestor whose parent is the RecyclerView,
        // so the click lands on the row.
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
    }

    @Test
    fun theHomeTabListsTheNovelBlocksWithTheirAdsAndATapOpensIt() {
        // an ad this app has not reported yet (the SDK reports each item of a page once)
        val adId = "nb-" + System.nanoTime()
        // Locked on the state, as the stub server may read it from its own thread while the test
        // writes.
        synchronized(api.state) {
            api.state.getJSONObject("novel_home").getJSONObject("novel").getJSONArray("banner").getJSONObject(0).put("id", adId)
        }
        val tracked = CopyOnWriteArrayList<JSONObject>()
        // Registered before the activity starts, so the page's first exposures are caught.
        AnalyticsSdk.getInstance().setOnEventTrackedListener { _, json -> tracked += JSONObject(json) }
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        idleUntil("the novel blocks") { activity.texts().containsAll(listOf("热门小说", "新书上架", "星河旅人", "山海札记")) }
        // the banner ad of the first row was shown as an item of the page
        fun sent(event: String) = tracked.any { it.getString("event") == event && it.getJSONObject("payload").getString("item_id") == adId }
        assertTrue(sent("app_page_item_exposure"))
        // a tap on the ad reports it and opens its link
        idleUntil("the ad row") { activity.views().any { it.id == R.id.iv_ad } }
        activity.views().first { it.id == R.id.iv_ad }.performClick()
        assertTrue(sent("app_page_item_click"))
        // The ad opens its link through the application rather than the activity.
        assertEquals("https://example.invalid/novel", shadowOf(activity.application).nextStartedActivity.dataString)

        activity.tapItem("星河旅人")
        val novel = shadowOf(activity).nextStartedActivity
        assertEquals(NovelDetailActivity::class.java.name, novel.component!!.className)
        assertEquals("101", novel.getStringExtra(NovelDetailActivity.EXTRA_ID))
    }

    @Test
    fun aComicsEntrySwitchesTheHomeTabToComicsWhoseMoreOpensTheBlock() {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        idleUntil("the novel blocks") { "热门小说" in activity.texts() }
        // Posting this event switches the home tab to its comics content.
        EventBus.getDefault().post(EventChangeTab("comics", 0))
        idleUntil("the comics blocks") { "精选漫画" in activity.texts() }
        // The novel blocks are gone once the comics are shown.
        assertFalse("热门小说" in activity.texts())

        activity.tapItem("少年剑客")
        assertEquals(ComicsDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.views().first { it.id == R.id.itv_header_more }.performClick()
        val more = shadowOf(activity).nextStartedActivity
        assertEquals(ComicsModuleDetailActivity::class.java.name, more.component!!.className)
        assertEquals("精选漫画", more.getStringExtra(ComicsModuleDetailActivity.EXTRA_NAME))
        // The more button passes the block's name and its filter as JSON.
        assertEquals("{\"order\":\"hot\"}", more.getStringExtra(ComicsModuleDetailActivity.EXTRA_FILTER))
    }
}
