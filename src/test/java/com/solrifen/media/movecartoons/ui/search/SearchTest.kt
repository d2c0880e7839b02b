package com.solrifen.media.movecartoons.ui.search

import android.view.View
import android.widget.EditText
import com.ab.jtaapm.jd.R
import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.solrifen.media.movecartoons.ui.comics.ComicsDetailActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity
import com.solrifen.media.movecartoons.ui.search.child.CommonComicsListFragment
import com.solrifen.media.movecartoons.ui.search.child.SearchResultListLong
import com.solrifen.media.movecartoons.ui.search.child.VideoKingkongBlockFragment
import com.solrifen.media.movecartoons.ui.index.selected.child.PlayListActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiTest
import stubs.idleUntil
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SearchTest : ApiTest() {
    /**
     * Fills the field before tapping the search button, so the search runs with these keywords;
     * the tests then look up the result fragment by its type.
     */
    private fun search(activity: SearchHomeActivity, keywords: String) {
        activity.findViewById<EditText>(R.id.et_search).setText(keywords)
        activity.findViewById<View>(R.id.tv_search).performClick()
    }

    @Test
    fun aSearchShowsTheVideosOfItsPositionAndATapOpensTheFeed() {
        // The "douyin" position extra is what the first and third tests share; the comics test
        // opens the screen without it.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchHomeActivity::class.java)
            .putExtra(SearchHomeActivity.EXTRA_POSITION, "douyin")
        val activity = Robolectric.buildActivity(SearchHomeActivity::class.java, intent).setup().get()
        search(activity, "搞笑")
        // single() throws if no SearchResultListLong is attached or if more than one is, so this
        // line also checks that exactly one result list exists.
        val results = activity.supportFragmentManager.fragments.filterIsInstance<SearchResultListLong>().single()
        idleUntil("the results") { results.adapter.data.size == 2 }
        assertEquals(listOf("搞笑视频一", "搞笑视频二"), results.adapter.data.map { it.name })

        // Calls the fragment's click handler directly with position 1, so no layout pass is
        // needed. The test then checks that the feed receives the search keywords in its "params"
        // map.
        results.onItemClick(results.adapter, results.rv_content, 1)
        val feed = shadowOf(activity).nextStartedActivity
        assertEquals(DouyinPlayActivity::class.java.name, feed.component!!.className)
        assertEquals("搞笑", (feed.getSerializableExtra("params") as Map<*, *>)["keywords"])
    }

    @Test
    fun comicsPageKeepingAShortLastPageAndAClickIsReportedWithItsKeywords() {
        synchronized(api.state) {
            val items = api.state.getJSONObject("novel_home").getJSONObject("comics").getJSONArray("block").getJSONObject(0).getJSONArray("items")
            (1..25).forEach { items.put(JSONObject().put("id", "s$it").put("name", "测试漫画$it").put("category_name", "热血").put("sub_title", "第${it}话").put("img", "").put("ico", "").put("type", "comics")) }
        }
        // The analytics listener may run off the test thread while the test reads the list, hence
        // a copy-on-write list.
        val events = CopyOnWriteArrayList<JSONObject>()
        AnalyticsSdk.getInstance().setOnEventTrackedListener { _, json -> events += JSONObject(json) }
        val activity = Robolectric.buildActivity(SearchHomeActivity::class.java).setup().get()
        // Switching to the comics tab before searching makes CommonComicsListFragment the list
        // that receives the results.
        activity.findViewById<View>(R.id.tv_search_tab_comics).performClick()
        search(activity, "测试漫画")
        val comics = activity.supportFragmentManager.fragments.filterIsInstance<CommonComicsListFragment>().single()
        idleUntil("the first page") { comics.adapter.data.size == 20 }
        // the second page fails once; tapping the footer asks for it again
        api.failNext = 1
        // Scrolling to the last row asks for the next page. Because failNext is 1, that request
        // fails and the load-more footer goes to Fail.
        comics.rv_content.scrollToPosition(comics.adapter.itemCount - 1)
        idleUntil("the failed page") { comics.adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        // Same as tapping the failed footer: the page is requested again, and this time its 5
        // items arrive, giving 25.
        comics.adapter.loadMoreModule.loadMoreToLoading()
        idleUntil("the last page of five") { comics.adapter.data.size == 25 }
        // Row 0 is the first seeded comic, so its category and sub-title are "热血" and "第1话".
        assertEquals("热血·第1话", comics.adapter.data[0].let { it.category + "·" + it.sub_title })

        // Position 3 is the fourth seeded comic, whose id is "s4"; that is why the report must
        // contain "s4".
        comics.onItemClick(comics.adapter, comics.rv_content, 3)
        assertEquals(ComicsDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        idleUntil("the keyword click") { events.any { it.toString().contains("keyword_click") } }
        val click = events.first { it.toString().contains("keyword_click") }.toString()
        assertEquals(true, click.contains("测试漫画") && click.contains("s4"))
    }

    @Test
    fun aModulesVideoOpensThePlayListWithItsOwnModuleAlsoInAReusedRow() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchHomeActivity::class.java)
            .putExtra(SearchHomeActivity.EXTRA_POSITION, "douyin")
        val activity = Robolectric.buildActivity(SearchHomeActivity::class.java, intent).setup().get()
        val modules = activity.supportFragmentManager.fragments.filterIsInstance<VideoKingkongBlockFragment>().single()
        idleUntil("the modules") { modules.adapter.data.size == 2 }
        // the first row is bound again to the second module, as when a row is reused
        modules.rv_content.itemAnimator = null
        modules.adapter.data[0] = modules.adapter.data[1]
        modules.adapter.notifyItemChanged(0)
        // Runs the pending layout pass so the rebound row and its inner list have view holders.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val videos = modules.rv_content.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_list)
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PlayListActivity::class.java.name, opened.component!!.className)
        // The expected module_id belongs to the module now bound to row 0, not to the one it
        // showed first.
        assertEquals("douyin_new", (opened.getSerializableExtra(PlayListActivity.KEY_PARAMS) as Map<*, *>)["module_id"])
    }
}
