package com.solrifen.media.movecartoons.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import b.a.a.a.u.e_2
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.ActivityRainStatus
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.ui.welfare.ExchangeRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RedPacketRainViewTest : ApiTest() {
    /**
     * Flattens the view tree, this view first, so controls can be found anywhere in the overlay by
     * content description or text.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    /** Lets the game's frames run, the main looper's clock moving on with the real one that the server keeps. */
    private fun play(what: String, condition: () -> Boolean) {
        // Each poll advances the looper by the real time since the last poll. For example, 25 ms
        // passed runs 25 ms of posted frames, keeping animations in step with the server's clock.
        var last = System.currentTimeMillis()
        idleUntil(what) {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            condition()
        }
    }

    @Test
    fun aRoundClaimsTappedPacketsAndSettlesToTheServersCount() {
        // Written under the state's lock because the server reads it on its own threads.
        synchronized(api.state) { api.state.getJSONObject("rain").put("packet_count", 2).put("packet_lifetime_seconds", 6) }
        val points = api.points()
        // screen frames wait for the clock, as a device's do, so the game's animations don't run it ahead of the server's
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        var status: ActivityRainStatus? = null
        e_2.o(null, { status = it }, {})
        idleUntil("the rain's state") { status != null }
        assertEquals("ready", status!!.state)

        val rain = RedPacketRainView.attachTo(activity)
        rain.show(status!!)
        // The start control is found by its content description.
        rain.all().first { it.contentDescription == "准备开抢" }.performClick()
        // the server's round begins behind the 3-2-1 countdown
        play("a packet") { rain.all().any { it.contentDescription == "红包1" } }
        rain.all().first { it.contentDescription == "红包1" }.performClick()

        play("the result") { rain.all().any { (it as? TextView)?.text?.contains("共抢到1个红包") == true } }
        val round = api.state.getJSONArray("rain_rounds").getJSONObject(0)
        assertEquals("settled", round.getString("status"))
        assertEquals(points + 2, api.points())
        assertEquals("121", api.state.getJSONObject("user").getString("balance"))

        rain.all().first { (it as? TextView)?.text == "红包记录" }.performClick()
        // Robolectric only records started intents, so the record screen is built from that
        // intent. The test then waits for its two income rows.
        val records = Robolectric.buildActivity(ExchangeRecordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil("the rain's income") { records.findViewById<RecyclerView>(R.id.rv_exchange_record).adapter!!.itemCount == 2 }
    }
}
