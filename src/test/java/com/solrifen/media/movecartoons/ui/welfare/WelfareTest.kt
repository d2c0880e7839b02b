package com.solrifen.media.movecartoons.ui.welfare

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.view.XRefreshLayout
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class WelfareTest : ApiTest() {
    /**
     * The server is shared by every test in the class, so without this clear, earlier tests'
     * requests would appear in the request assertions.
     */
    @Before
    fun forgetRequests() = api.requests.clear()

    @Test
    fun signDetailShowsTheUserAndPagesTheSignLog() {
        MyApp.userInfo = JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), SignDetailActivity::class.java)
            .putExtra("extra_user_points", "860")
        val activity = Robolectric.buildActivity(SignDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_sign_detail)

        idleUntil("the first page") { list.adapter!!.itemCount > 0 }
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals("ID: 10086", activity.findViewById<TextView>(R.id.tv_sign_detail_user_id).text.toString())
        assertEquals("120", activity.findViewById<TextView>(R.id.tv_sign_detail_coin).text.toString())
        assertEquals("860", activity.findViewById<TextView>(R.id.tv_sign_detail_points).text.toString())

        // autoLoadMore asks for page 2, which adds 5 rows for 25 in all. Exactly two sign-log
        // requests are expected.
        activity.findViewById<XRefreshLayout>(R.id.refresh_sign_detail).autoLoadMore()
        idleUntil("the second page") { list.adapter!!.itemCount == 25 }
        assertEquals(listOf("user/sign30LogList", "user/sign30LogList"), api.requests.toList())
    }

    @Test
    fun exchangeRecordsShowOnlyExchangesAndSkipPagesWithout() {
        val activity = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_exchange_record)

        // page 1 of the log holds no exchange, so the second page is fetched at once
        idleUntil("the exchanges") { list.adapter!!.itemCount > 0 }
        val logs = api.state.getJSONArray("credit_logs")
        assertEquals((0 until logs.length()).count { logs.getJSONObject(it).getString("type") == "2" }, list.adapter!!.itemCount)
        // Two requests: page 1 has no exchange, so page 2 follows at once without scrolling.
        assertEquals(listOf("user/creditLogList", "user/creditLogList"), api.requests.toList())
        // The list is measured and laid out by hand so that findViewHolderForAdapterPosition finds
        // a holder for row 0.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("兑换7天会员", first.findViewById<TextView>(R.id.tv_exchange_record_reward).text.toString())
        assertEquals("700", first.findViewById<TextView>(R.id.tv_exchange_record_points).text.toString())
    }

    @Test
    fun pointsBuyVipDaysOnlyWhenThereAreEnough() {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_welfare).performClick()
        val cards = activity.findViewById<RecyclerView>(R.id.rv_group)
        // Waits for 3 cards and at least 2 laid-out rows, because exchange() reaches cards by
        // child index 0 and 1.
        idleUntil("the exchange cards") { cards.adapter!!.itemCount == 3 && cards.childCount >= 2 }
        assertEquals("860", activity.findViewById<TextView>(R.id.tv_current_points).text.toString())

        // Taps the card's exchange button, waits for the confirm, and submits it. It then idles
        // once so the result toast or request is handled.
        fun exchange(position: Int) {
            cards.getChildAt(position).findViewById<View>(R.id.tv_exchange_action).performClick()
            idleUntil("the confirm dialog") { confirmDialog(activity) != null }
            confirmDialog(activity)!!.dialog!!.findViewById<View>(R.id.tv_exchange_confirm_submit).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // 7 days cost 1500 points: refused, nothing changes on the server
        exchange(1)
        assertEquals("你的兑换积分不足", ShadowToast.getTextOfLatestToast())
        // Refused on the client: the server's integral is still "860".
        assertEquals("860", api.state.getJSONObject("user").getString("integral"))

        // 1 day costs 300
        exchange(0)
        // 860 − 300 leaves 560, on screen and on the server.
        idleUntil("the new balance") { activity.findViewById<TextView>(R.id.tv_current_points).text.toString() == "560" }
        val user = api.state.getJSONObject("user")
        assertEquals("560", user.getString("integral"))
        assertEquals("1", user.getString("vip_days"))
        assertEquals("y", user.getString("is_vip"))
    }

    /**
     * The confirm is shown from a child fragment manager, so each top fragment's children are
     * searched. The result is null when none holds the tag.
     */
    private fun confirmDialog(activity: IndexActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.firstNotNullOfOrNull {
            it.childFragmentManager.findFragmentByTag("exchange_confirm") as? DialogFragment
        }
}
