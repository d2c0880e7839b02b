/*
 * Opens PlayListActivity at a given video against the stub API and checks preview and full play,
 * buying, and the line in use. openPlaying sets the user's coins in both the server state and the
 * app's user info, opens the list, and waits until the current row plays. runUntil advances the
 * main looper 100 ms per poll so the player's timed work can run.
 */
package com.solrifen.media.movecartoons.ui.index.selected.child

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.wallet.RechargeActivity
import com.solrifen.media.movecartoons.view.video.ListPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayListTest : ApiTest() {
    private fun runUntil(what: String, condition: () -> Boolean) = idleUntil(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** Opens the play list at video [id] for a user with [coins], and waits until it plays. */
    private fun openPlaying(id: String, coins: String): PlayListFragment {
        synchronized(api.state) { api.state.getJSONObject("user").put("balance", coins) }
        MyApp.updateUserInfo(JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java))
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayListActivity::class.java)
            .putExtra(PlayListActivity.KEY_ID, id).putExtra(PlayListActivity.KEY_PARAMS, hashMapOf("position" to "douyin"))
        val list = Robolectric.buildActivity(PlayListActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<PlayListFragment>().single()
        runUntil("the video playing") { list.currentPlayer()?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        return list
    }

    /**
     * The player of the row at currentVideoPosition, or null while that row is not laid out.
     */
    private fun PlayListFragment.currentPlayer() =
        rv_content.findViewHolderForAdapterPosition(currentVideoPosition)?.itemView?.findViewById<ListPlayerView>(R.id.player_play_list)

    /** The rows whose player plays: the opened row alone. */
    private fun PlayListFragment.playingRows() = (0 until rv_content.childCount).map(rv_content::getChildAt)
        .filter { it.findViewById<ListPlayerView>(R.id.player_play_list).currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        .map(rv_content::getChildAdapterPosition)

    private fun PlayListFragment.clickBuy() =
        rv_content.findViewHolderForAdapterPosition(currentVideoPosition)!!.itemView.findViewById<android.view.View>(R.id.tv_buy).performClick()

    @Test
    fun aVideoToBuyPlaysItsPreviewAndAShortBalanceOpensRecharge() {
        val list = openPlaying("v5", "10")
        // v5 is the fifth video, at position 4.
        assertEquals(4, list.currentVideoPosition)
        assertEquals("线路1", list.linkName.value)
        // The video is not bought yet, so the link is the preview address.
        assertEquals(true, list.link.value!!.endsWith("v5.m3u8?preview=1"))

        list.clickBuy()
        assertEquals(RechargeActivity::class.java.name, shadowOf(list.requireActivity()).nextStartedActivity.component!!.className)
        // 10 coins are not enough: recharge opens and the server balance stays unchanged.
        assertEquals("10", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
    }

    @Test
    @Config(qualifiers = "h900dp") // the last rows fit: the list ends at the 8th, under the 7th
    fun buyingWithEnoughCoinsPlaysTheFullAddressOfTheSavedLine() {
        // commit writes the saved line synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("default_storage", Context.MODE_PRIVATE).edit().putString("default_line", "2").commit()
        synchronized(api.state) { // v6 to v8 after v5: the video opened is the 7th of 8
            val videos = api.state.getJSONObject("movie").getJSONArray("videos")
            (6..8).forEach { videos.put(org.json.JSONObject(videos.getJSONObject(4).toString()).put("id", "v$it")) }
        }
        val list = openPlaying("v7", "120")
        assertEquals(true, list.link.value!!.endsWith("v7.m3u8?preview=1&line=2"))
        // Only row 6, the one opened, is playing.
        assertEquals(listOf(6), list.playingRows())

        list.clickBuy()
        // After the purchase the link drops preview=1 but keeps line=2.
        runUntil("the full video") { list.link.value!!.endsWith("v7.m3u8?line=2") }
        assertEquals("线路2", list.linkName.value)
        // The purchase took 30 of the 120 coins.
        assertEquals("90", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
        runUntil("the full video playing") { list.currentPlayer()?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        // After the switch to the full video, still only the opened row plays.
        assertEquals(listOf(6), list.playingRows())
    }
}
