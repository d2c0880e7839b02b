/*
 * Robolectric tests that drive the video screens against a shared `api.state` JSON. Those screens
 * are the douyin-style feed, the discover and short-drama lists, the unlock, recharge and VIP
 * dialogs, the share poster and the line picker. Each test edits that state under
 * `synchronized(api.state)` to shape or break what the app gets back, then builds an activity. It
 * digs the wanted fragment out through the nested fragment managers and polls with `runUntil`
 * until the screen or the server state shows the expected value. Several tests put a broken or
 * extended fixture back after use: a restored id, a re-added navigation entry, a reset share link,
 * and a link removed in `finally`.
 */
package com.solrifen.media.movecartoons.ui.index.video

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinFeedFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinLineDialog
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaEpisodeSheet
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaVipDialog
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import androidx.viewpager2.widget.ViewPager2
import com.solrifen.media.movecartoons.ui.chat.ChatDetailActivity
import com.solrifen.media.movecartoons.ui.dialog.BuyVipBottomSheetDialog
import com.solrifen.media.movecartoons.ui.dialog.RechargeDialog
import com.solrifen.media.movecartoons.ui.dialog.ShareDialog
import com.solrifen.media.movecartoons.ui.dialog.VipRechargeDialog
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaColumnFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaHomeFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaListFragment
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaPlayActivity
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockOverlay
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaUnlockSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class VideoTabTest : ApiTest() {
    /**
     * `single()` throws when there is no `DouyinFeedFragment` at the activity's top level, or more
     * than one, so call this only after `setup()` has attached the feed.
     */
    private fun feedOf(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DouyinFeedFragment>().single()

    /** Lets the clock run, a tenth of a second at a time, until [condition] holds. */
    private fun runUntil(what: String, condition: () -> Boolean) = idleUntil(what) {
        // Each poll moves the main looper 100 ms forward before checking, so posted runnables and
        // timers due in that time run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The lambda's result is this Boolean, which decides whether `idleUntil` keeps polling.
        condition()
    }

    /**
     * Builds the same kind of intent a discover tap sends: the `movie/search` API with the douyin
     * position and the funny category, 24 per page, and a start item whose bean carries only the
     * given id. It returns that activity's single feed fragment.
     */
    private fun feed(id: String): DouyinFeedFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), DouyinPlayActivity::class.java)
            .putExtra("api", "movie/search").putExtra("params", hashMapOf("position" to "douyin", "category" to "funny"))
            .putExtra("page_size", 24).putExtra("start_item", VideoItemBean().apply { this.id = id })
        return feedOf(Robolectric.buildActivity(DouyinPlayActivity::class.java, intent).setup().get())
    }

    /**
     * Looks the movie section up again on each call rather than caching it, so later fixture edits
     * are seen. Callers reading or writing through it wrap the access in the state lock.
     */
    private fun movie() = api.state.getJSONObject("movie")

    /**
     * The balance is written to the server's user under the lock. The same user JSON is then
     * parsed into a `UserInfoBean` and pushed into `MyApp`, so the app's cached user matches the
     * server without a refetch.
     */
    private fun setBalance(coins: String) {
        synchronized(api.state) { api.state.getJSONObject("user").put("balance", coins) }
        MyApp.updateUserInfo(JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java))
    }

    @Test
    fun douyinDiscoverListsTheCategoryAndATapOpensTheFeedAtThatVideo() {
        // Opens the index, switches to the douyin tab, then walks `VideoModuleFragment` →
        // `DouyinHomeFragment` → `DouyinDiscoverFragment` → `DouyinDiscoverListFragment` through
        // each child fragment manager.
        val intent = Intent(RuntimeEnvironment.getApplication(), IndexActivity::class.java)
        val index = Robolectric.buildActivity(IndexActivity::class.java, intent).setup().get()
        index.onChangeTab(EventChangeTab("douyin", 1))
        // A lambda rather than a value, because the nested fragments attach asynchronously and
        // must be looked up again on every poll.
        val lists = {
            index.supportFragmentManager.fragments.filterIsInstance<VideoModuleFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DouyinHomeFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DouyinDiscoverFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DouyinDiscoverListFragment>()
        }
        // `singleOrNull` makes the poll return false instead of throwing while the list fragment
        // is still missing.
        runUntil("the discover grid") { lists().singleOrNull()?.adapter?.data?.isNotEmpty() == true }
        val list = lists().single()
        assertEquals(listOf("搞笑视频一", "搞笑视频二", "付费视频"), list.adapter.data.map { it.name })

        // Position 1 is the second card, so the started feed must begin at `v2`.
        list.rv_content.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(index).nextStartedActivity
        assertEquals(DouyinPlayActivity::class.java.name, started.component!!.className)
        assertEquals("v2", (started.getSerializableExtra("start_item") as VideoItemBean).id)
    }

    @Test
    fun theFeedPlaysItsVideoAndASwipePlaysTheNext() {
        val feed = feed("v1")
        // Both checks are needed, because `playingPosition` can already be 0 before the player has
        // reached the playing state.
        runUntil("the first video playing") { feed.playingPosition == 0 && feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }

        // Scrolling the RecyclerView to position 1 stands in for the swipe; the feed has to notice
        // the new position and start that card's player.
        feed.rv_content.scrollToPosition(1)
        runUntil("the second video playing") { feed.playingPosition == 1 && feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        assertEquals("搞笑视频二", feed.rv_content.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aLikeAndAFavouriteChangeTheServerAndTheCounts() {
        val feed = feed("v2")
        runUntil("the video playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // The card is looked up afresh from `playingPosition` on each use, because view holders
        // can be rebound between polls.
        val card = { feed.rv_content.findViewHolderForAdapterPosition(feed.playingPosition)!!.itemView }
        card().findViewById<View>(R.id.ll_love).performClick()
        // The server side is checked first: `v2` must appear in the state's `loves` array before
        // the shown count is compared.
        runUntil("the like on the server") { synchronized(api.state) { movie().getJSONArray("loves").toString().contains("v2") } }
        runUntil("the like count") { card().findViewById<TextView>(R.id.tv_love).text.toString() == "11" }
        assertTrue(card().findViewById<View>(R.id.iv_love).isSelected)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card().findViewById<View>(R.id.ll_favorite).performClick()
        runUntil("the favourite on the server") { synchronized(api.state) { movie().getJSONArray("favorites").toString().contains("v2") } }
        // The favourite check repeats the like check: `v2` must land in `favorites`, and the
        // card's favourite count must reach 4.
        runUntil("the favourite count") { card().findViewById<TextView>(R.id.tv_favorite).text.toString() == "4" }
    }

    @Test
    fun aLockedEpisodeStopsAtItsPreviewAndIsBoughtWithCoinsOrOpensTheRechargeWhenTheyAreShort() {
        // With 10 coins the purchase must fall short. Later the balance goes from 120 to 100, so
        // an episode costs 20 here and 10 is not enough.
        setBalance("10")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortDramaPlayActivity::class.java)
            .putExtra("drama_id", "d1").putExtra("link_id", "e2")
        val activity = Robolectric.buildActivity(ShortDramaPlayActivity::class.java, intent).setup().get()
        val feed = activity.supportFragmentManager.fragments.filterIsInstance<DouyinFeedFragment>().single()
        // Link `e2` opens at feed position 1, one card after the first episode.
        runUntil("the preview playing") { feed.playingPosition == 1 && feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // The paywall shows up as a visible `ShortDramaUnlockOverlay` once the preview ends;
        // `overlay` searches the whole window for it.
        runUntil("the paywall at the preview's end") { overlay(feed) != null }
        overlay(feed)!!.findViewById<View>(R.id.tv_short_drama_unlock_episode).performClick()
        val sheet = { feed.childFragmentManager.findFragmentByTag("short_drama_unlock_sheet") as ShortDramaUnlockSheet? }
        runUntil("the unlock sheet") { sheet()?.view != null }
        sheet()!!.requireView().findViewById<View>(R.id.tv_short_drama_unlock_buy_episode).performClick()
        // The recharge dialog opens as a child of the unlock sheet. The unchanged balance of 10
        // then shows that nothing was charged.
        runUntil("the recharge") { sheet()!!.childFragmentManager.fragments.any { it is RechargeDialog } }
        assertEquals("10", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })

        setBalance("120")
        // After raising the balance in both the server and the app cache, a second passes before
        // the same buy button is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet()!!.requireView().findViewById<View>(R.id.tv_short_drama_unlock_buy_episode).performClick()
        // The server records a purchase as `"<drama_id>:<link_id>"`, hence `d1:e2`.
        runUntil("the episode bought") { synchronized(api.state) { movie().getJSONArray("bought").toString().contains("d1:e2") } }
        assertEquals("100", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
        // A completed purchase must remove the overlay and mark item 1's `play_error_type` as
        // `"none"`.
        runUntil("the full episode playing") { overlay(feed) == null && (feed.adapter.data[1] as? VideoDetailBean)?.play_error_type == "none" }
    }

    @Test
    fun aShortDramaColumnListsItsRankAndACardOpensTheDrama() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        index.onChangeTab(EventChangeTab("short", 1))
        val home = { index.supportFragmentManager.fragments.filterIsInstance<VideoModuleFragment>().flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ShortDramaHomeFragment>().single() }
        // The pager's adapter is set only once the drama tabs have loaded, so its presence marks
        // the end of loading.
        runUntil("the drama tabs") { home().view?.findViewById<ViewPager2>(R.id.short_drama_pager)?.adapter != null }
        // Page 1 is selected directly; the column at that page then holds the rank list looked up
        // below.
        home().requireView().findViewById<ViewPager2>(R.id.short_drama_pager).currentItem = 1
        val lists = { home().childFragmentManager.fragments.filterIsInstance<ShortDramaColumnFragment>().flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ShortDramaListFragment>() }
        runUntil("the rank's cards") { lists().singleOrNull()?.adapter?.data?.isNotEmpty() == true }
        val list = lists().single()
        assertEquals(listOf("短剧一", "短剧二"), list.adapter.data.map { it.name })

        // `onItemClick` is called directly with position 1 rather than through a touch; the second
        // card is `d2`.
        list.onItemClick(list.adapter, list.rv_content, 1)
        val started = shadowOf(index).nextStartedActivity
        assertEquals(ShortDramaPlayActivity::class.java.name, started.component!!.className)
        assertEquals("d2", started.getStringExtra("drama_id"))
    }

    @Test
    fun aFailedDetailShowsRetryAndRetryLoadsIt() {
        // The `v1` object is found inside the videos array, and its reference is kept so its id
        // can be renamed and later restored in place.
        val v1 = synchronized(api.state) { (0 until movie().getJSONArray("videos").length()).map { movie().getJSONArray("videos").getJSONObject(it) }.first { it.getString("id") == "v1" } }
        // With its id changed, the detail lookup for `v1` fails, so the feed's first card shows
        // the error label instead of playing.
        synchronized(api.state) { v1.put("id", "gone") }
        val feed = feed("v1")
        val error = { feed.rv_content.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_play_error) }
        runUntil("the retry label") { error()?.isShown == true }
        assertEquals("加载失败，点击重试", error()!!.text.toString())

        // The id is restored before the retry tap, so the retry must reload the same card and play
        // it.
        synchronized(api.state) { v1.put("id", "v1") }
        error()!!.performClick()
        runUntil("the video playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        assertEquals("搞笑视频一", feed.rv_content.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aRechargeThroughAlipayStaysUnpaid() {
        // Balance 120 is set in both places, so an unchanged 120 afterwards shows the recharge
        // credited nothing.
        setBalance("120")
        // `ChatDetailActivity` is used here only as a host whose fragment manager shows the
        // dialog.
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java).setup().get()
        RechargeDialog.newInstance().show(activity.supportFragmentManager, "recharge")
        val dialog = { activity.supportFragmentManager.findFragmentByTag("recharge") as RechargeDialog }
        // The pay button is tapped only after both recharge products have loaded into the list.
        runUntil("the products") { dialog().view?.findViewById<RecyclerView>(R.id.rv_recharge_products)?.adapter?.itemCount == 2 }
        dialog().requireView().findViewById<View>(R.id.tv_recharge_pay).performClick()
        // The flow ends in an `AlertDialog` rather than a balance change. The `user/recharge`
        // request must still have been sent.
        runUntil("the payment's answer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(api.requests.contains("user/recharge"))
        assertEquals("120", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
    }

    @Test
    fun aFailedNavigationShowsRetryAndRetryLoadsTheTabs() {
        // The douyin navigation entry is removed and its value kept, so the home page's tab
        // request fails and shows the retry button.
        val douyin = synchronized(api.state) { movie().getJSONObject("navigation").remove("douyin") }
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        index.onChangeTab(EventChangeTab("douyin", 1))
        val home = { index.supportFragmentManager.fragments.filterIsInstance<VideoModuleFragment>().flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DouyinHomeFragment>().single() }
        runUntil("the retry button") { home().view?.findViewById<View>(R.id.btn_retry)?.isShown == true }

        // The entry is put back before the retry, so the retry must build the pager with its 3
        // tabs.
        synchronized(api.state) { movie().getJSONObject("navigation").put("douyin", douyin) }
        home().requireView().findViewById<View>(R.id.btn_retry).performClick()
        runUntil("the tabs") { home().view?.findViewById<ViewPager2>(R.id.douyin_pager)?.adapter?.itemCount == 3 }
    }

    @Test
    fun aDramaListPagesWithoutRepeatsAndStopsWhenTheServerHasNoMore() {
        // Adds 22 short-drama videos `p1`…`p22` under the `rank_many` tab: 20 fill the first page
        // and the remaining 2 the second.
        synchronized(api.state) {
            (1..22).forEach { n ->
                movie().getJSONArray("videos").put(org.json.JSONObject().put("id", "p$n").put("name", "连载$n").put("img_x", "cover.png")
                    .put("position", "short").put("tabs", org.json.JSONArray().put("rank_many")).put("love_count", 0).put("favorite", 0))
            }
        }
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java).setup().get()
        val list = ShortDramaListFragment.newInstance("column", "rank_many", false)
        // `commitNow` attaches the list at once, so its adapter exists before the first poll.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        runUntil("the first page") { list.adapter.data.size == 20 }
        // A second page is asked for by hand; 20 + 2 = 22 items mean nothing was repeated or
        // skipped.
        list.loadMore()
        runUntil("the second page") { list.adapter.data.size == 22 }
        assertEquals((1..22).map { "p$it" }, list.adapter.data.map { it.id })
        // After the short second page the load-more status must be `End`, so no third request
        // follows.
        assertEquals(com.chad.library.adapter.base.loadmore.LoadMoreStatus.End, list.adapter.loadMoreModule.loadMoreStatus)
    }

    @Test
    fun shareShowsTheVideosInviteCodeAndTheVipShopItsCardsWithAnUnpaidOrder() {
        // a share info without a link shows the poster without a QR code, and the poster saves
        val shareInfo = { movie().getJSONObject("share_info") }
        // The link is saved and blanked in one locked step; it is restored below before the save
        // tap.
        val link = synchronized(api.state) { shareInfo().getString("share_link").also { shareInfo().put("share_link", "") } }
        val feed = feed("v1")
        runUntil("the video playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        feed.rv_content.findViewHolderForAdapterPosition(feed.playingPosition)!!.itemView.findViewById<View>(R.id.ll_share).performClick()
        val share = { feed.childFragmentManager.fragments.filterIsInstance<ShareDialog>().singleOrNull() }
        // The poster counts as loaded once the invite code text contains `ABC123`.
        runUntil("the share poster") { share()?.view?.findViewById<TextView>(R.id.tv_share_code)?.text?.contains("ABC123") == true }
        synchronized(api.state) { shareInfo().put("share_link", link) }
        share()!!.requireView().findViewById<View>(R.id.tv_share_save).performClick()
        runUntil("the saved poster") { ShadowToast.getTextOfLatestToast() == "保存成功" }

        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java).setup().get()
        VipRechargeDialog.newInstance().show(activity.supportFragmentManager, "vip")
        val vip = { activity.supportFragmentManager.findFragmentByTag("vip") as VipRechargeDialog }
        // The VIP card has loaded when the pay button shows the price text.
        runUntil("the VIP card") { vip().view?.findViewById<TextView>(R.id.tv_vip_recharge_pay)?.text == "¥30/立即支付" }
        vip().requireView().findViewById<View>(R.id.tv_vip_recharge_pay).performClick()
        val picker = { ShadowDialog.getLatestDialog() as? BuyVipBottomSheetDialog }
        runUntil("the payment picker") { picker()?.isShowing == true }
        (picker()!!.findViewById<android.widget.LinearLayout>(R.id.ll_pay_payments)!!.getChildAt(0)).performClick()
        runUntil("the payment's answer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(api.requests.contains("user/buyVip"))
        // `is_vip` stays `"n"`: the order is created through `user/buyVip` but never paid.
        assertEquals("n", synchronized(api.state) { api.state.getJSONObject("user").getString("is_vip") })
    }

    @Test
    fun theVideoPageShowsTheRainEntryWhichOpensTheRain() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // The rain entry lives on the `VideoModuleFragment` of the normal tab.
        index.onChangeTab(EventChangeTab("normal", 1))
        val module = { index.supportFragmentManager.fragments.filterIsInstance<VideoModuleFragment>().single() }
        runUntil("the rain entry") { module().view?.findViewById<View>(R.id.red_packet_rain_entry)?.isShown == true }
        assertEquals("立即参与", module().requireView().findViewById<TextView>(R.id.tv_red_packet_rain_entry).text.toString())
        module().requireView().findViewById<View>(R.id.red_packet_rain_entry).performClick()
        // Searches the whole decor view, because the rain view is added to the window rather than
        // to the fragment.
        assertTrue(index.window.decorView.findViewsWithClass(com.solrifen.media.movecartoons.view.RedPacketRainView::class.java).isNotEmpty())
    }

    @Test
    fun leavingTheDramaPageSoonAfterItOpensDropsItsHeaderTimers() {
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        index.onChangeTab(EventChangeTab("douyin", 1))
        val module = { index.supportFragmentManager.fragments.filterIsInstance<VideoModuleFragment>().single() }
        val dramaFeeds = { module().childFragmentManager.fragments.filterIsInstance<ShortDramaHomeFragment>()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DouyinFeedFragment>() }
        // The drama page counts as opened once one of its feeds holds more than one item.
        runUntil("the drama page's feed") { dramaFeeds().any { it.adapter.data.size > 1 } }
        // Leaving right away and then idling 4 seconds lets any header timers left from the drama
        // page fire. The test has no assertion: it passes if that idling throws nothing.
        module().showVideoTab("normal")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    @Test
    fun theLinePickerShowsTheVideosLines() {
        val feed = feed("v1")
        runUntil("the video playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        feed.rv_content.findViewHolderForAdapterPosition(feed.playingPosition)!!.itemView.findViewById<View>(R.id.ll_switch_line).performClick()
        val rows = { feed.childFragmentManager.fragments.filterIsInstance<DouyinLineDialog>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_lines) }
        // Two line rows are expected; the second reads `线路2`.
        runUntil("the line rows") { rows()?.childCount == 2 }
        assertEquals("线路2", rows()!!.getChildAt(1).findViewById<TextView>(R.id.tv_line).text.toString())
    }

    @Test
    fun anEpisodePickedInTheSheetStaysAndAVipEpisodesPreviewEndsInTheVipDialog() {
        // Appends a fourth link `e4` of type `vip` with fee 0 to `d1`. `d1` starts with three
        // links, so `e4` lands at index 3, matching the feed and sheet position 3 below. The
        // `finally` removes index 3 again.
        val links = synchronized(api.state) { (0 until movie().getJSONArray("videos").length()).map { movie().getJSONArray("videos").getJSONObject(it) }
            .first { it.getString("id") == "d1" }.getJSONArray("links").also { it.put(org.json.JSONObject().put("id", "e4").put("name", "4").put("type", "vip").put("fee", "0")) } }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ShortDramaPlayActivity::class.java)
                .putExtra("drama_id", "d1").putExtra("link_id", "e1")
            val feed = feedOf(Robolectric.buildActivity(ShortDramaPlayActivity::class.java, intent).setup().get())
            runUntil("the first episode playing") { feed.playingPosition == 0 && feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
            feed.rv_content.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_short_drama_all_episodes).performClick()
            val sheet = { feed.childFragmentManager.findFragmentByTag("short_drama_episodes") as ShortDramaEpisodeSheet? }
            runUntil("the episode sheet") { sheet()?.view != null }
            // Picking position 3 in the episode sheet must jump the feed to the fourth episode.
            sheet()!!.requireView().findViewById<RecyclerView>(R.id.rv_short_drama_episodes).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            runUntil("the fourth episode playing") { feed.playingPosition == 3 && feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
            runUntil("the VIP dialog at the preview's end") { feed.childFragmentManager.fragments.any { it is ShortDramaVipDialog } }
            // The feed must stay on episode 4 once the VIP dialog appears, instead of moving on.
            assertEquals(3, feed.playingPosition)
        } finally {
            synchronized(api.state) { links.remove(3) }
        }
    }

    @Test
    fun aPaidVideosPreviewEndsInThePriceDialogWhichClosesWhenTheScreenTurns() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DouyinPlayActivity::class.java)
            .putExtra("api", "movie/search").putExtra("params", hashMapOf("position" to "douyin", "category" to "funny"))
            .putExtra("page_size", 24).putExtra("start_item", VideoItemBean().apply { this.id = "v5" })
        // The controller is kept so the activity can be recreated later, as a screen rotation
        // would.
        val controller = Robolectric.buildActivity(DouyinPlayActivity::class.java, intent).setup()
        val feed = feedOf(controller.get())
        runUntil("the preview playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // Calling `onAutoCompletion` ends the preview at once instead of waiting for playback to
        // finish.
        feed.currentPlayer!!.onAutoCompletion()
        val price = { feed.childFragmentManager.findFragmentByTag("vipDialog") as androidx.fragment.app.DialogFragment? }
        runUntil("the price dialog") { price()?.dialog?.isShowing == true }
        // The price dialog's negative button carries the coin price text.
        assertEquals("30金币解锁", (price()!!.dialog as AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).text.toString())

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the new feed must not restore the `vipDialog` fragment.
        assertEquals(null, feedOf(controller.get()).childFragmentManager.findFragmentByTag("vipDialog"))
    }

    @Test
    fun aFreshStartReportsTheFirstPlaysStart() {
        // With no cached user and an empty `start_reports`, this run behaves like a fresh start.
        MyApp.userInfo = null
        synchronized(api.state) { movie().put("start_reports", org.json.JSONArray()) }
        // `IndexActivity` is set up first, before the feed opens.
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        val feed = feed("v1")
        runUntil("the video playing") { feed.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // The first play must add a start report naming `v1`.
        runUntil("the start report") { synchronized(api.state) { movie().getJSONArray("start_reports").toString().contains("v1") } }
    }

    private fun overlay(feed: DouyinFeedFragment): View? =
        feed.requireView().rootView.findViewsWithClass(ShortDramaUnlockOverlay::class.java).firstOrNull { it.isShown }

    /**
     * A depth-first walk that returns a matching view without searching inside it, and recurses
     * into the children of any `ViewGroup`.
     */
    private fun View.findViewsWithClass(type: Class<*>): List<View> = when {
        type.isInstance(this) -> listOf(this)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsWithClass(type) }
        else -> emptyList()
    }
}
