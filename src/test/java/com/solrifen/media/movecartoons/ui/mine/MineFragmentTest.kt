/*
 * Robolectric tests of the mine tab in `IndexActivity`: the user header, the avatar, the ads, the
 * entry grid and the favourites list it opens. Each test seeds the shared `api.state` JSON under
 * its lock, opens the tab with a click, then waits with `idleUntil` for the loaded text, images or
 * started intents. The VIP test changes the server user and drives a pause and resume to have the
 * screen fetch it again.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.chat.NewsCenterActivity
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.welfare.NewWelfareTaskActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity
import com.solrifen.media.movecartoons.ui.mine.favority.FavoriteActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.ApiTest
import stubs.idleUntil

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : ApiTest() {
    /**
     * Only clicks the tab; it does not wait for any data, so callers poll before reading loaded
     * views.
     */
    private fun openMineTab(): IndexActivity {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_mine).performClick()
        return activity
    }

    private fun IndexActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheUserFromTheServerAndFollowsItsVipState() {
        // The controller is kept so the pause and resume below can be driven on the same activity.
        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.tab_mine).performClick()
        // the server's user: not VIP, 120 coins
        idleUntil("the user") {
            activity.text(R.id.tv_mine_nickname) == "测试用户" && activity.text(R.id.tv_mine_vip_state) == "开通会员" &&
                activity.text(R.id.tv_mine_balance) == "120"
        }
        assertEquals("ID: 10086", activity.text(R.id.tv_mine_user_id))

        // The server user turns VIP with 999 coins; the pause and resume must refetch it, since
        // nothing else pushes the change to the screen.
        synchronized(api.state) { api.state.getJSONObject("user").put("is_vip", "y").put("balance", "999") }
        controller.pause().resume()
        idleUntil("the VIP state") { activity.text(R.id.tv_mine_vip_state) == "已开通" }
        assertEquals("999", activity.text(R.id.tv_mine_balance))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAvatarFromTheImageServerIsDecoded() {
        // The user's image is pointed at the image server's `cover.png`.
        synchronized(api.state) { api.state.getJSONObject("user").put("img", api.imageUrl("cover.png")) }
        val activity = openMineTab()
        val avatar = activity.findViewById<ImageView>(R.id.iv_mine_avatar)
        idleUntil("the decoded avatar") { avatar.drawable != null }
        // Equal width and height are what the decoded `cover.png` is expected to give.
        assertEquals(avatar.drawable.intrinsicWidth, avatar.drawable.intrinsicHeight)
    }

    @Test
    fun theDramaFavouritesShowTheirCovers() {
        synchronized(api.state) { api.state.getJSONObject("movie").getJSONArray("favorites").put("d1") }
        // Grid child 2 opens the favourites screen; the intent is read from the application, then
        // used to build the activity.
        openMineTab().findViewById<RecyclerView>(R.id.rv_mine_grid).getChildAt(2).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java, opened).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.rv_content)
        idleUntil("the cover") { list.getChildAt(0)?.findViewById<ImageView>(R.id.iv_cover)?.drawable != null }
    }

    @Test
    fun entriesOpenTheirScreensAndTheGridSwitchesTab() {
        val activity = openMineTab()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // The mine tab is pager page 4.
        assertEquals(4, pager.currentItem)

        activity.findViewById<View>(R.id.itv_mine_news).performClick()
        assertEquals(NewsCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.itv_mine_sign_in).performClick()
        assertEquals(NewWelfareTaskActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Two ads must load; the second one is tapped.
        idleUntil("the ads") { activity.findViewById<RecyclerView>(R.id.rv_mine_ads).childCount == 2 }
        activity.findViewById<RecyclerView>(R.id.rv_mine_ads).getChildAt(1).performClick()
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.invalid/app2", opened.dataString)
        // The tap must also send one track whose `object_id` is `a2`.
        idleUntil("the ad click report") { api.state.getJSONArray("tracks").length() == 1 }
        assertEquals("a2", api.state.getJSONArray("tracks").getJSONObject(0).getString("object_id"))

        val grid = activity.findViewById<RecyclerView>(R.id.rv_mine_grid)
        assertEquals("福利", (grid.getChildAt(0).findViewById<TextView>(R.id.tv_item_name)).text.toString())
        // The first grid item switches the pager to page 3 rather than starting an activity.
        grid.getChildAt(0).performClick()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun favouritesOpenFromTheGridPageAndATapOpensTheFeed() {
        synchronized(api.state) {
            val movie = api.state.getJSONObject("movie")
            val videos = movie.getJSONArray("videos")
            (1..12).forEach {
                // Each favourite is a copy of the first video with only its id changed to
                // `fav1`…`fav12`.
                videos.put(JSONObject(videos.getJSONObject(0).toString()).put("id", "fav$it"))
                movie.getJSONArray("favorites").put("fav$it")
            }
            movie.getJSONArray("favorites").put("d1") // a short drama: not in the video list
        }
        val grid = openMineTab().findViewById<RecyclerView>(R.id.rv_mine_grid)
        grid.getChildAt(1).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("douyin", opened.getStringExtra("position"))

        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java, opened).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.rv_content)
        // The first page holds 10 items. Scrolling far down loads the rest, and the list ends at
        // the 12 copies.
        idleUntil("the first page") { list.adapter?.itemCount == 10 }
        list.scrollBy(0, 100_000)
        idleUntil("the second page") { list.adapter?.itemCount == 12 }

        list.getChildAt(0).performClick()
        val feed = shadowOf(favorites).nextStartedActivity
        assertEquals(DouyinPlayActivity::class.java.name, feed.component!!.className)
        // The feed opened from favourites pages through `movie/favorite` rather than search.
        assertEquals("movie/favorite", feed.getStringExtra("api"))
    }
}
