/*
 * Covers the post detail screen: loading a post, its comments and replies, likes, favourites,
 * buying locked posts and playing posted videos. Each test opens PostDetailActivity by post id and
 * waits for the post's text. It then acts through real views or the activity's exposed members
 * (viewModel, postCommentListAdapter, postCommentComposer) and checks both the screen and the stub
 * server's posts state. The server side is read back through posts(), which serialises one array
 * so assertions can search it as text.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ab.jtaapm.jd.R
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import com.solrifen.media.movecartoons.view.video.FullPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PostDetailTest : ApiTest() {
    /**
     * Starts the activity for a post id and returns once the post's text view is filled, which
     * marks the detail as loaded.
     */
    private fun open(id: String): PostDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostDetailActivity::class.java).putExtra(PostDetailActivity.EXTRA_ID, id)
        val activity = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        idleUntil("the post") { activity.text(R.id.tv_ll_line_postitem).isNotEmpty() }
        return activity
    }

    private fun PostDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the named array under posts as JSON text, read under the state's lock. Callers
     * search it with contains, so quoting an id as "\"300\"" keeps it from matching inside a
     * longer value.
     */
    private fun posts(name: String) = synchronized(api.state) { api.state.getJSONObject("posts").getJSONArray(name).toString() }

    /** The views of comment row [position]. */
    private fun PostDetailActivity.comment(position: Int): View {
        // A second of fake time lets the list lay out; the !! below throws if the row at that
        // position is not bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return findViewById<RecyclerView>(R.id.rv_post_comments).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects the text of each reply row currently laid out under one comment.
     */
    private fun View.replies() = findViewById<RecyclerView>(R.id.rv_comment_replies).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).text(R.id.tv_comment_reply_content) }
    }

    /**
     * Types into the composer's input and taps send, the same path a user takes; an empty text
     * exercises the client's own check.
     */
    private fun PostDetailActivity.send(text: String) {
        postCommentComposer.input.setText(text)
        findViewById<View>(R.id.btn_send_comment).performClick()
    }

    @Test
    fun aCommentAndAReplySentAppearAndTheUsersOwnReplyCanBeDeleted() {
        // the user as the mine tab, through which the app reaches posts, has loaded them
        MyApp.updateUserInfo(JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java))
        val activity = open("302")
        // The first comment page must arrive before sending, so the new comment is added to a
        // loaded list.
        idleUntil("the comments") { activity.viewModel.commentPage.value != null }
        activity.send("写得真好")
        idleUntil("the comment in the list") { activity.postCommentListAdapter.data.any { it.content == "写得真好" } }
        assertEquals(true, posts("comments").contains("写得真好"))

        val comment = activity.postCommentListAdapter.data.indexOfFirst { it.content == "写得真好" }
        // The id is kept so the comment can be found again after the list reloads and its objects
        // are replaced.
        val id = activity.postCommentListAdapter.data[comment].id
        activity.comment(comment).findViewById<View>(R.id.tv_post_comment_reply).performClick()
        // Tapping reply points the composer at that comment, and its author is shown in the
        // input's hint.
        assertEquals("回复 测试用户", activity.postCommentComposer.input.hint.toString())
        activity.send("不客气")
        // Waits on the adapter's data rather than on views, since the reply arrives through a
        // reload.
        idleUntil("the reply under its comment") { activity.postCommentListAdapter.data.first { it.id == id }.child.orEmpty().isNotEmpty() }
        val reply = activity.comment(comment).findViewById<RecyclerView>(R.id.rv_comment_replies).getChildAt(0)
        assertEquals("不客气", reply.text(R.id.tv_comment_reply_content))

        // Deleting asks for confirmation, and the positive button sends the request.
        reply.findViewById<View>(R.id.tv_reply_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the reply gone") { activity.postCommentListAdapter.data.first { it.id == id }.child.orEmpty().isEmpty() }
        assertEquals(false, posts("comments").contains("不客气"))
    }

    @Test
    fun anEmptyCommentIsRefusedAndOneWithOnlyAnEmojiIsSent() {
        // the app's start loads the system info (its emojis)
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        idleUntil("the system info") { MyApp.systemInfoA.comment_emojis.orEmpty().isNotEmpty() }
        val activity = open("302")
        idleUntil("the comments") { activity.viewModel.commentPage.value != null }
        val before = activity.postCommentListAdapter.data.size
        // Counts the requests made so far, so only those caused by this test's sends are compared
        // below.
        val requests = api.requests.size
        activity.send("")
        // The empty send is refused on the client with a toast.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tv_toggle_emoji).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Picks the first emoji; the send below still has empty text but now carries the emoji.
        activity.findViewById<RecyclerView>(R.id.rv_all_emoji).getChildAt(0).performClick()
        activity.send("")
        idleUntil("the emoji's comment") { activity.postCommentListAdapter.data.size == before + 1 }
        // The new comment sits at index before, the end of the earlier list, and shows one gif
        // view.
        assertEquals(1, activity.comment(before).findViewById<LinearLayout>(R.id.ll_comment_gifs).childCount)
        // Exactly one post and one reload reached the server, so the refused empty send made no
        // request.
        assertEquals(listOf("comment/do", "comment/logs"), api.requests.drop(requests).filter { it.startsWith("comment/") })
    }

    @Test
    fun aCommentShowsItsImagesGifsAndFirstRepliesLoadsTheRestSortsAndIsLiked() {
        val activity = open("300")
        idleUntil("the comments") { activity.postCommentListAdapter.data.size == 2 }
        val first = activity.comment(0)
        // The first comment arrives with only two of its replies; the more control loads the third
        // and then hides.
        assertEquals(listOf("同感", "确实"), first.replies())
        first.findViewById<View>(R.id.tv_more_replies).performClick()
        idleUntil("all the replies") { activity.comment(0).replies().size == 3 }
        assertEquals(View.GONE, activity.comment(0).findViewById<View>(R.id.tv_more_replies).visibility)

        activity.comment(0).findViewById<View>(R.id.itv_postcomment_likes).performClick()
        // The count rises from 3 to 4 on screen at once, before the server records the like on
        // comment 400.
        assertEquals("4", activity.comment(0).text(R.id.itv_postcomment_likes))
        idleUntil("the like on the server") { posts("comment_loves").contains("\"400\"") }

        activity.findViewById<View>(R.id.tv_comment_sort_new).performClick()
        // Sorting by newest puts comment 402 first, and it has one image, one gif and the author
        // tag.
        idleUntil("the newest first") { activity.postCommentListAdapter.data.firstOrNull()?.id == "402" }
        val thanks = activity.comment(0)
        assertEquals(1, thanks.findViewById<LinearLayout>(R.id.ll_comment_images).childCount)
        assertEquals(1, thanks.findViewById<LinearLayout>(R.id.ll_comment_gifs).childCount)
        assertEquals(View.VISIBLE, thanks.findViewById<View>(R.id.tv_comment_author_tag).visibility)
    }

    @Test
    fun thePostShowsItsAuthorTextAndImagesAndLikeAndFavouriteReachTheServer() {
        val activity = open("300")
        assertEquals("看海的人", activity.text(R.id.tv_postdetail_nickname))
        assertEquals("今天去看了海，分享几张照片", activity.text(R.id.tv_ll_line_postitem))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_community_img_three).visibility)
        assertEquals("10", activity.text(R.id.itv_postitem_likes))

        activity.itv_postitem_likes.performClick()
        // The like shows at once, going from 10 to 11, and then reaches the server's loves list.
        assertEquals("11", activity.text(R.id.itv_postitem_likes))
        idleUntil("the like on the server") { posts("loves").contains("\"300\"") }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.itv_favorite.performClick()
        idleUntil("the favourite") { activity.text(R.id.itv_favorite) == "已收藏" }
        assertEquals(true, posts("favorites").contains("\"300\""))
    }

    @Test
    fun aLockedPostShowsItsNoticeAndBuyingItReloadsThePost() {
        // Post 301 is locked and shows its coin notice.
        val activity = open("301")
        val coinNotice = activity.findViewById<View>(R.id.itv_type_one_money)
        assertEquals(View.VISIBLE, coinNotice.visibility)

        // Tapping the locked image opens a notice whose positive button buys the post.
        activity.findViewById<View>(R.id.im_community_img_single).performClick()
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Holds the view found before buying and waits for it to hide, which happens once the post
        // reloads as bought.
        idleUntil("the post bought and shown again") { coinNotice.visibility == View.GONE }
        assertEquals(true, posts("bought").contains("\"301\""))
        // This is the balance left after the purchase, as the stub server computes it.
        assertEquals("100", synchronized(api.state) { api.state.getJSONObject("user").getString("balance") })
    }

    @Test
    fun aLockedPostsVideoPlaysItsPreviewUntilTheUserBuysIt() {
        synchronized(api.state) { // 302's video, for 20 coins
            // Appends post 303, copied from the item at index 2 and turned into a money post that
            // costs 20.
            val items = api.state.getJSONObject("posts").getJSONArray("items")
            items.put(org.json.JSONObject(items.getJSONObject(2).toString()).put("id", "303").put("pay_type", "money").put("money", "20"))
        }
        val activity = open("303")
        // Looks the player up on every call, since the row may not be bound yet or may be bound
        // again.
        val player = { activity.findViewById<RecyclerView>(R.id.rv_postdetail_files).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<FullPlayerView>(R.id.player_postdetail) }
        // Advances 100 ms per check until the player is playing media of the given length: 12
        // seconds for the locked post's preview and 60 for the bought video.
        val plays = { seconds: Long -> idleUntil("$seconds seconds playing") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player()?.currentState == GSYVideoView.CURRENT_STATE_PLAYING && player()!!.gsyVideoManager.duration == seconds * 1000
        } }
        plays(12)

        // Shows the purchase notice directly from the loaded detail, as tapping the locked media
        // would.
        activity.noticeTips(activity.viewModel.postDetailBean.value!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        plays(60)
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
        // While a video plays in the file list, the single-image layout stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_postitem_one).visibility)
        // the button opens its own row's player, whichever row the activity bound last
        activity.player_postdetail = null
        // The fullscreen player is added to the window's content view, so a second child there
        // shows it has opened.
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        player()!!.fullscreenButton.performClick()
        assertEquals(2, content.childCount)
    }
}
