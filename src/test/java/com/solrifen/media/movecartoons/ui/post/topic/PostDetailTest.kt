package com.solrifen.media.movecartoons.ui.post.topic

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ab.jtaapm.jd.R
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.view.video.FullPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PostDetailTest : ApiTest() {
    private fun open(id: String): PostDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostDetailActivity::class.java).putExtra(PostDetailActivity.EXTRA_ID, id)
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        idleUntil("the post") { activity.text(R.id.tv_ll_line_postitem).isNotEmpty() }
        return activity
    }

    private fun PostDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun posts(name: String) = synchronized(api.state) { api.state.getJSONObject("posts").getJSONArray(name).toString() }

    @Test
    fun thePostShowsItsAuthorTextAndImagesAndLikeAndFavouriteReachTheServer() {
        val activity = open("300")
        assertEquals("看海的人", activity.text(R.id.tv_postdetail_nickname))
        assertEquals("今天去看了海，分享几张照片", activity.text(R.id.tv_ll_line_postitem))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_community_img_three).visibility)
        assertEquals("10", activity.text(R.id.itv_postitem_likes))

        activity.itv_postitem_likes.performClick()
        assertEquals("11", activity.text(R.id.itv_postitem_likes))
        idleUntil("the like on the server") { posts("loves").contains("\"300\"") }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.itv_favorite.performClick()
        idleUntil("the favourite") { activity.text(R.id.itv_favorite) == "已收藏" }
        assertEquals(true, posts("favorites").contains("\"300\""))
    }

    @Test
    fun aLockedPostShowsItsNoticeAndBuyingItReloadsThePost() {
        val activity = open("301")
        val coinNotice = activity.findViewById<View>(R.id.itv_type_one_money)
        assertEquals(View.VISIBLE, coinNotice.visibility)

        activity.findViewById<View>(R.id.im_community_img_single).performClick()
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the post bought and shown again") { coinNotice.visibility == View.GONE }
        assertEquals(true, posts("bought").contains("\"301\""))
        assertEquals("100", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
    }

    @Test
    fun aPostsVideoPlaysByItselfAndItsFullscreenButtonOpensItsOwnPlayer() {
        val activity = open("302")
        val files = activity.findViewById<RecyclerView>(R.id.rv_postdetail_files)
        val player = { files.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<FullPlayerView>(R.id.player_postdetail) }
        idleUntil("the video playing") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player()?.currentState == GSYVideoView.CURRENT_STATE_PLAYING
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_postitem_one).visibility)
        // the button opens its own row's player, whichever row the activity bound last
        activity.player_postdetail = null
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        player()!!.fullscreenButton.performClick()
        assertEquals(2, content.childCount)
    }
}
