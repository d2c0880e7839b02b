/*
 * Drives a text novel from its detail page through the chapter list into the reader, and checks
 * that a chapter the server refuses and a novel that fails to load each show the server's message.
 * Robolectric records started activities but does not launch them, so each next screen is built by
 * hand from the shadow's nextStartedActivity. Every wait on network-driven UI goes through
 * idleUntil against the ApiTest stub state.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import org.junit.Assert.assertEquals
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
class NovelChapterViewActivityTest : ApiTest() {
    /**
     * Builds and fully starts the novel detail activity for the given novel id, passed as the
     * EXTRA_ID extra.
     */
    private fun page(id: String) = Robolectric.buildActivity(NovelDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity::class.java).putExtra(NovelDetailActivity.EXTRA_ID, id)).setup().get()

    @Test
    fun aTextNovelsChapterShowsItsTextAndARefusedOneTheServersMessage() {
        val page = page("102")
        idleUntil("the novel's page") { page.findViewById<TextView>(R.id.tv_novel_chapters).isShown }
        page.findViewById<TextView>(R.id.tv_novel_chapters).performClick()
        val controller = Robolectric.buildActivity(NovelTableContentAllActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        // Re-reads the list from controller.get() on each call, so it follows the new activity
        // after recreate. The measure and the fixed 1080×2000 layout make the RecyclerView bind
        // its rows, because Robolectric runs no layout pass on its own.
        val rows = { controller.get().findViewById<RecyclerView>(R.id.rv_comics_chapterall).apply { measure(0, 0); layout(0, 0, 1080, 2000) } }
        // a guest's buy dialog for the VIP chapter, still open when the screen turns, closes
        MyApp.userInfoBean = JSON.parseObject(api.state.getJSONObject("user").toString(), UserInfoBean::class.java)
        rows().getChildAt(2).performClick()
        idleUntil("the buy dialog") { (controller.get().supportFragmentManager.findFragmentByTag("vipDialog") as? DialogFragment)?.dialog?.isShowing == true }
        // recreate destroys and rebuilds the activity as a rotation would, so the check below
        // looks in the new activity's fragment manager, not the old one.
        val list = controller.recreate().get()
        idleUntil("the turned chapter list") { rows().childCount == 3 }
        assertEquals(null, list.supportFragmentManager.findFragmentByTag("vipDialog"))
        // Row 1 is a readable chapter; its tap records the reader's intent, which is then started
        // by hand.
        rows().getChildAt(1).performClick()
        val reader = Robolectric.buildActivity(NovelChapterViewActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idleUntil("the chapter's text") { reader.findViewById<TextView>(R.id.tv_chapter_content).text.startsWith("西市的灯") }

        val novel = NovelDetailInfoBean().apply { name = "长安夜话" }
        // Opens chapter 313 directly, without the list, with a novel bean that carries only a
        // name.
        val locked = Robolectric.buildActivity(NovelChapterViewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), NovelChapterViewActivity::class.java)
            .putExtra(NovelChapterViewActivity.EXTRA_CHAPTER_ID, "313").putExtra(NovelChapterViewActivity.EXTRA_NOVEL, novel)).setup().get()
        idleUntil("the server's message") { locked.findViewById<TextView>(R.id.tv_chapter_content).text == "开通会员后收听" }
    }

    @Test
    fun aNovelThatFailsToLoadShowsTheError() {
        // Id 999 is one the stub server answers with an error, and that error must reach a toast.
        page("999")
        idleUntil("the error") { ShadowToast.getTextOfLatestToast() == "小说不存在" }
    }
}
