package com.solrifen.media.movecartoons.ui.welfare

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.view.XRefreshLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class SignDetailActivityTest {
    companion object {
        lateinit var api: ApiServer

        @JvmStatic
        @BeforeClass
        fun startApi() {
            api = ApiServer()
            System.setProperty("api.url", api.url)
        }

        @JvmStatic
        @AfterClass
        fun stopApi() {
            System.clearProperty("api.url")
            api.stop()
        }
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheUserAndPagesTheSignLogFromTheServer() {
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

        activity.findViewById<XRefreshLayout>(R.id.refresh_sign_detail).autoLoadMore()
        idleUntil("the second page") { list.adapter!!.itemCount == 25 }
        assertEquals(listOf("user/sign30LogList", "user/sign30LogList"), api.requests.toList())
    }
}
