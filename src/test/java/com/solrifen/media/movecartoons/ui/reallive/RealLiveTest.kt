/*
 * Tests the live section: the home tabs and their modules, an ad row's auto-scroll, a room's
 * pre-roll, trial and VIP masks, the sports schedule and group tables, and the knockout bracket's
 * drawing. Each test starts as a non-VIP user, because asAGuest sets is_vip on both the stub
 * server and MyApp. stopPlaying frees the players that GSYVideoManager keeps in its shared
 * instance between tests. Fragments are reached through their managers and looked up again inside
 * the waits, since tabs and pages are created only after the pager settles, and playback is
 * advanced in fake time on the main looper.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.RealLiveModuleBean
import com.solrifen.media.movecartoons.bean.response.SportMockData
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.vip.BuyActivity
import com.solrifen.media.movecartoons.view.video.LivePlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RealLiveTest : ApiTest() {
    @Before
    fun asAGuest() = setVip("n")

    @After
    fun stopPlaying() = GSYVideoManager.releaseAllVideos()

    private fun setVip(vip: String) {
        // Sets the flag on the stub server's user and reloads MyApp's copy from it, so client and
        // server agree on the account.
        synchronized(api.state) { api.state.getJSONObject("user").put("is_vip", vip) }
        MyApp.userInfoBean = JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java)
    }

    /**
     * Returns the module list bound to a tab page's RecyclerView.
     */
    private fun modules(view: View) = (view.findViewById<RecyclerView>(R.id.rv_rl_modules).adapter as RealLiveModuleAdapter).data

    /**
     * Opens a room with each pair as a string extra, for example anchor_id and anchor_name.
     */
    private fun room(vararg extras: Pair<String, String>): RealLiveDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RealLiveDetailActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return Robolectric.buildActivity(RealLiveDetailActivity::class.java, intent).setup().get()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Lets the clock run, a tenth of a second at a time, until [player] plays. */
    private fun playing(player: LivePlayerView) = idleUntil("the stream playing") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        player.currentState == GSYVideoView.CURRENT_STATE_PLAYING
    }

    @Test
    fun liveHomeShowsItsModulesAFilterTabItsStreamsAndAnAnchorOpensItsRoom() {
        val activity = Robolectric.buildActivity(RealLiveActivity::class.java).setup().get()
        // The list fragment holds one content fragment per filter tab in its child fragment
        // manager, and pages[0] is the home tab.
        val list = activity.supportFragmentManager.fragments.filterIsInstance<RealLiveListFragment>().single()
        val pages = list.childFragmentManager.fragments.filterIsInstance<RealLiveTabContentFragment>()
        idleUntil("the live home") { modules(pages[0].requireView()).isNotEmpty() }
        val home = modules(pages[0].requireView())
        assertEquals(listOf("热门推荐", "新人主播"), home.map { it.title })
        assertEquals(listOf("小鹿", "阿宁", "Mia", "Luna"), home[0].anchors.map { it.name })
        // The first card of the first module shows its viewer count already formatted.
        assertEquals("1.2w", pages[0].requireView().findViewById<View>(R.id.card_slot_0).findViewById<TextView>(R.id.tv_rl_viewers).text.toString())

        // the "美国" tab asks for its own streams
        list.requireView().findViewById<ViewPager>(R.id.vp_real_live_filter).currentItem = 3
        // Found by its filter_id argument and looked up on every call, because the fragment exists
        // only after the pager creates it.
        val us = { list.childFragmentManager.fragments.filterIsInstance<RealLiveTabContentFragment>().single { it.arguments?.getString("filter_id") == "us" } }
        idleUntil("the streams of the tab") { modules(us().requireView()).isNotEmpty() }
        assertEquals(listOf("Mia", "Luna", "Kate"), modules(us().requireView()).single().anchors.map { it.name })

        // The first home card is anchor 101, whose id and name travel to the room as extras.
        pages[0].requireView().findViewById<View>(R.id.card_slot_0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RealLiveDetailActivity::class.java.name, started.component!!.className)
        assertEquals("101", started.getStringExtra("anchor_id"))
        assertEquals("小鹿", started.getStringExtra("anchor_name"))
    }

    @Test
    fun anAdRowFilledAgainScrollsItsNewCardsOnOneTimer() {
        val activity = Robolectric.buildActivity(RealLiveActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<RealLiveListFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<RealLiveTabContentFragment>()[0]
        idleUntil("the live home") { modules(page.requireView()).isNotEmpty() }
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.rv_rl_modules).adapter as RealLiveModuleAdapter
        // Builds one ad-row module of count cards, with ids "1" up to count and names "a1" onward.
        val cards = { count: Int -> RealLiveModuleBean("ad_row_cards", "", (1..count).map { RealLiveAnchorBean("$it", "a$it") }) }
        // The row is bound first with one card and then with eight, to check that binding it again
        // leaves only one scroll timer running.
        adapter.setNewData(mutableListOf(cards(1)))
        idleFor(1)
        // the row bound again with eight cards steps half its width every two seconds
        adapter.setNewData(mutableListOf(cards(8)))
        idleFor(5)
        val row = page.requireView().findViewById<RecyclerView>(R.id.rv_rl_ad_cards)
        // Five seconds give steps at two and four seconds, two half-widths, so the offset equals
        // one width; a second running timer would double the steps and the offset.
        assertEquals(row.width, row.computeHorizontalScrollOffset())
    }

    @Test
    fun aGuestSeesThePreRollThenTheTrialThenTheVipMask() {
        val activity = room("anchor_id" to "101", "anchor_name" to "小鹿")
        val player = activity.findViewById<LivePlayerView>(R.id.full_player_detail)
        val adTime = activity.findViewById<TextView>(R.id.tv_live_ad_time)
        // A guest's room first shows a 3-second pre-roll, during which fullscreen is disabled.
        idleUntil("the pre-roll ad") { adTime.visibility == View.VISIBLE }
        assertEquals("3 秒", adTime.text.toString())
        assertFalse(player.fullscreenButton.isEnabled)

        playing(player)
        assertEquals(View.GONE, adTime.visibility)
        assertTrue(GSYVideoManager.instance().isPlaying)
        // After the ad, the stream plays with the trial bar and its tips.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_player_trial_bar).visibility)
        assertEquals("试看3分钟，开通直播会员卡全站骚货随便看~", activity.findViewById<TextView>(R.id.tv_player_trial_tips).text.toString())

        // three minutes of watching end the trial
        val mask = activity.findViewById<View>(R.id.ll_player_vip_mask)
        var watched = 0
        // Counts seconds until the mask appears, stopping at 200 so a mask that never shows fails
        // the test instead of looping.
        while (mask.visibility != View.VISIBLE && watched < 200) {
            idleFor(1)
            watched++
        }
        // 180 seconds is the three-minute trial, and one second either side allows for when the
        // count started.
        assertTrue("watched $watched s", watched in 179..181)
        assertEquals("试看时间已结束，开通直播会员卡继续观看~", activity.findViewById<TextView>(R.id.tv_player_vip_tips).text.toString())
        assertFalse(GSYVideoManager.instance().isPlaying)
        // The mask's button leads to the purchase screen.
        activity.findViewById<View>(R.id.tv_player_vip_btn).performClick()
        assertEquals(BuyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRoomWithoutTrialShowsTheVipMaskAndAnOfflineRoomItsNotice() {
        // Anchor 102 has no trial, so the mask shows with no ad and nothing plays.
        val locked = room("anchor_id" to "102")
        idleUntil("the VIP mask") { locked.findViewById<View>(R.id.ll_player_vip_mask).visibility == View.VISIBLE }
        assertEquals("开通直播会员卡观看完整直播~", locked.findViewById<TextView>(R.id.tv_player_vip_tips).text.toString())
        assertEquals(View.GONE, locked.findViewById<View>(R.id.tv_live_ad_time).visibility)
        assertFalse(GSYVideoManager.instance().isPlaying)

        // Anchor 110 is offline and shows its notice.
        val offline = room("anchor_id" to "110")
        idleUntil("the offline mask") { offline.findViewById<View>(R.id.ll_player_offline_mask).visibility == View.VISIBLE }
        assertEquals("主播 已下播 请稍后观看~", offline.findViewById<TextView>(R.id.tv_player_offline_msg).text.toString())
    }

    @Test
    fun theScheduleOpensALiveMatchAndAVipWatchesItWithoutAdOrTrial() {
        // The user is a VIP here, so the match below plays with neither an ad nor a trial bar.
        setVip("y")
        val activity = Robolectric.buildActivity(RealLiveActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.vp_rl_content).currentItem = 1
        // Walks down three levels of child fragments; singleOrNull gives null until each level
        // exists, so the wait can poll without throwing.
        val today = { activity.supportFragmentManager.fragments.filterIsInstance<RealLiveSportsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SportAllPageFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<SportTodaySubFragment>()?.singleOrNull() }
        val schedule = { today()?.view?.findViewById<RecyclerView>(R.id.rv_sport_schedule) }
        idleUntil("today's matches") { (schedule()?.adapter as? SportScheduleAdapter)?.data?.size == 3 }
        val matches = (schedule()!!.adapter as SportScheduleAdapter).data
        assertEquals(setOf("巴西", "法国", "日本"), matches.map { it.homeTeamName }.toSet())
        // the group stage from the world cup's standings
        val allPage = today()!!.requireParentFragment()
        allPage.requireView().findViewById<View>(R.id.ll_subtab_group).performClick()
        val groups = { allPage.childFragmentManager.fragments.filterIsInstance<SportGroupSubFragment>().single().view
            ?.findViewById<RecyclerView>(R.id.rv_sports_group_inner)?.adapter as? SportGroupAdapter }
        // Two groups are expected, with group A's four teams in the order the standings give.
        idleUntil("the groups") { groups()?.data?.size == 2 }
        assertEquals(listOf("A组", "B组"), groups()!!.data.map { it.groupName })
        assertEquals(listOf("巴西", "德国", "日本", "加拿大"), groups()!!.data[0].teams.map { it.name })

        schedule()!!.measure(0, 0)
        // A tall fixed layout binds all three rows, so each has a view holder to click.
        schedule()!!.layout(0, 0, 1080, 4000)
        val ended = matches.indexOfFirst { it.homeTeamName == "法国" }
        schedule()!!.findViewHolderForAdapterPosition(ended)!!.itemView.performClick()
        // A finished match only shows a toast and starts nothing.
        assertEquals("该赛事已结束", ShadowToast.getTextOfLatestToast())
        val onAir = matches.indexOfFirst { it.homeTeamName == "巴西" }
        schedule()!!.findViewHolderForAdapterPosition(onAir)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SportLiveDetailActivity::class.java.name, started.component!!.className)
        // The live match starts its detail screen with its id, 501.
        assertEquals("501", started.getStringExtra("match_id"))

        val match = Robolectric.buildActivity(SportLiveDetailActivity::class.java, started).setup().get()
        val player = match.findViewById<LivePlayerView>(R.id.full_player_sport_detail)
        playing(player)
        // The detail screen shows the live score and both teams' names.
        assertEquals("1 : 0", match.findViewById<TextView>(R.id.tv_match_score).text.toString())
        assertEquals("巴西 VS 德国", match.findViewById<TextView>(R.id.tv_sport_detail_title).text.toString())
        assertEquals(View.GONE, match.findViewById<View>(R.id.tv_live_ad_time).visibility)
        assertEquals(View.GONE, match.findViewById<View>(R.id.ll_player_trial_bar).visibility)
    }

    @Test
    fun theBracketsRightHalfMirrorsItsLeftHalf() {
        // Draws the bracket onto a real bitmap, measured at the view's own preferred size.
        val view = KnockoutBracketView(RuntimeEnvironment.getApplication())
        view.setData(SportMockData.knockoutRenderData())
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val lines = mutableListOf<FloatArray>()
        // Records every horizontal line as left x, right x and y, whichever direction it was drawn
        // in, and still draws it.
        val canvas = object : Canvas(Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)) {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                if (startY == stopY) lines += floatArrayOf(minOf(startX, stopX), maxOf(startX, stopX), startY)
                super.drawLine(startX, startY, stopX, stopY, paint)
            }
        }
        view.draw(canvas)
        // The topmost horizontal lines form the header row.
        val headerY = lines.minOf { it[2] }
        val header = lines.filter { it[2] == headerY }.map { it[0].toInt() to it[1].toInt() }.toSet()
        val width = view.measuredWidth
        // Reflects each span across the width: with a width of 1000, a span from 100 to 300 must
        // be matched by one from 700 to 900.
        assertEquals(header, header.map { (a, b) -> width - b to width - a }.toSet())
    }
}
