/*
 * Exercises the audio novel player end to end. AudioPlayerActivity binds to AudioPlayerService,
 * the service owns the MediaPlayer and the current chapter id, and the tests drive the activity's
 * controls while asserting on the service and on the stub server's state. Every test relies on
 * bindService having run first, because the activity reaches the service only through the binder
 * registered there. Playback time is advanced with the main looper's idleFor against the fixed
 * half-hour length that ShadowMediaPlayer reports, so timers, chapter ends and sleep limits are
 * checked in minutes of fake time.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.event.EventMusic
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapter
import com.solrifen.media.movecartoons.bean.response.novel.NovelDetailInfoBean
import com.solrifen.media.movecartoons.service.AudioPlayerService
import com.solrifen.media.movecartoons.ui.index.IndexActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.ApiTest
import stubs.idleUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayModeFragmentTest : ApiTest() {
    /**
     * The single service instance for each test, set up before any activity binds and read
     * directly by the assertions.
     */
    private lateinit var service: AudioPlayerService

    /** Android binds the player screen to the service; Robolectric leaves that to the test. */
    @Before
    fun bindService() {
        // each chapter's audio lasts half an hour and is ready at once
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30 * 60_000, 0) }
        val app = RuntimeEnvironment.getApplication()
        service = Robolectric.setupService(AudioPlayerService::class.java)
        // Registers the service's own binder for that component, so the activity's bindService
        // receives this exact instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioPlayerService::class.java), service.onBind(Intent(app, AudioPlayerService::class.java))
        )
    }

    /**
     * Starts on chapter 301 and returns only once its audio is playing and its title has loaded.
     */
    private fun open(): AudioPlayerActivity {
        val activity = launch("301")
        // The title checked here differs from the "第1章" that launch puts in the bean, so it is the
        // loaded chapter's name rather than the bean's.
        idleUntil("the first chapter playing") { service.mediaPlayer.isPlaying && activity.chapterName() == "第一章 启航" }
        return activity
    }

    /**
     * Builds a three-chapter audio novel: 301 and 302 are free and viewable, 303 is a coin chapter
     * that cannot be viewed yet, and every chapter lists money "2000".
     */
    private fun launch(chapterId: String): AudioPlayerActivity {
        val novel = NovelDetailInfoBean().apply {
            id = "101"
            name = "星河旅人"
            ico = "audio"
            // Inside map, chapterId is the lambda's own parameter, each of the three ids in turn;
            // the launch argument is used only for the intent below.
            chapter = listOf("301", "302", "303").map { chapterId ->
                NovelChapter().apply {
                    id = chapterId
                    // Takes the id's last character, so "302" gives "第2章".
                    name = "第${chapterId.last()}章"
                    can_view = if (chapterId == "303") "n" else "y"
                    type = if (chapterId == "303") "coin" else "free"
                    money = "2000"
                }
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity::class.java)
            .putExtra(AudioPlayerActivity.EXTRA_CHAPTER_ID, chapterId).putExtra(AudioPlayerActivity.EXTRA_NOVEL, novel)
        return Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup().get()
    }

    private fun AudioPlayerActivity.chapterName() = findViewById<TextView>(R.id.tv_novelchapter_name).text.toString()

    @Test
    fun theHomeTabsNovelLeadsThroughItsPageAndChaptersToThePlayer() {
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // Flattens the view tree depth first, each parent before its children, so text anywhere on
        // the home screen can be found.
        fun shown(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())
        idleUntil("the novel") { shown(home.window.decorView).any { (it as? TextView)?.text == "星河旅人" } }
        var item = shown(home.window.decorView).first { (it as? TextView)?.text == "星河旅人" }
        // Climbs from the matching text up to the RecyclerView's direct child, which is the row
        // view that takes the click.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        val page = Robolectric.buildActivity(NovelDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val chapters = page.findViewById<View>(R.id.tv_novel_chapters)
        idleUntil("the novel's page") { chapters.isShown && page.findViewById<TextView>(R.id.tv_novel_name).text == "星河旅人" }
        chapters.performClick()
        val list = Robolectric.buildActivity(NovelTableContentAllActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_comics_chapterall)
        // Lays the list out so its rows exist to be clicked; row 0 is chapter 301.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        rows.getChildAt(0).performClick()
        Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        idleUntil("the first chapter playing") { service.mediaPlayer.isPlaying && service.chapterId == "301" }
    }

    @Test
    fun playStartsTheChapterAndPauseStopsItAndKeepsTheHistory() {
        val activity = open()
        assertEquals("301", service.chapterId)
        // The speed label already reads x1.2 before the user picks any speed.
        assertEquals("语速 x1.2", activity.findViewById<TextView>(R.id.itv_voicenovel_read_speed).text.toString())

        // Keeps a reference to the stub server's live array, so its length grows when the server
        // records the play.
        val history = api.state.getJSONArray("play_history")
        val before = history.length()
        activity.findViewById<android.view.View>(R.id.btn_play_pause).performClick()
        assertFalse(service.mediaPlayer.isPlaying)
        // Pausing sends the history entry; the newly appended element must be chapter 301.
        idleUntil("the play history") { history.length() == before + 1 }
        assertEquals("301", history.getJSONObject(before).getString("id"))
    }

    @Test
    fun nextPlaysTheFollowingChapterAndStopsBeforeALockedOne() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.iv_voicenovel_play_next).performClick()
        idleUntil("the second chapter") { activity.chapterName() == "第二章 星门" && service.mediaPlayer.isPlaying }
        assertEquals("302", service.chapterId)

        // The second tap would reach 303, which is locked, so a toast appears and the service
        // stays on 302.
        activity.findViewById<android.view.View>(R.id.iv_voicenovel_play_next).performClick()
        assertEquals("下一章需要解锁", ShadowToast.getTextOfLatestToast())
        assertEquals("302", service.chapterId)
    }

    @Test
    fun aFinishedChapterMovesOnToTheNextOne() {
        val activity = open()
        // the half-hour chapter ends; the service plays the next one on its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        idleUntil("the next chapter") { service.chapterId == "302" && service.mediaPlayer.isPlaying }
        assertEquals("第二章 星门", activity.chapterName())
    }

    @Test
    fun theChapterListPlaysAPickAndAskForCoinsTheUserLacks() {
        val player = open()
        player.findViewById<android.view.View>(R.id.itv_voicenovel_chapter_list).performClick()
        // Opening the chapter list pauses playback.
        assertFalse(service.mediaPlayer.isPlaying)
        val list = Robolectric.buildActivity(NovelTableContentAllActivity::class.java, shadowOf(player).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_comics_chapterall)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        // There is one row for each chapter of the bean built in launch.
        assertEquals(3, rows.childCount)

        rows.getChildAt(1).performClick()
        val picked = shadowOf(list).nextStartedActivity
        assertEquals(AudioPlayerActivity::class.java.name, picked.component!!.className)
        assertEquals("302", picked.getStringExtra(AudioPlayerActivity.EXTRA_CHAPTER_ID))

        // the locked chapter costs 2000 coins, more than the user has
        rows.getChildAt(2).performClick()
        // Runs the queued main-thread work so the insufficient-balance dialog fragment has been
        // added before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.supportFragmentManager.findFragmentByTag("noMoneyDialog") is BalanceInsufficientDialog)
    }

    @Test
    fun aChapterThatFailsToLoadLeavesNoSpinner() {
        // Chapter 999 is one the stub server refuses.
        val activity = launch("999")
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "章节不存在" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_progress_bar).visibility)
    }

    @Test
    fun aLockedChapterIsBoughtWithCoinsAsTheServerSendsIt() {
        // Takes the lock on the shared state while writing, as every other write to it in these
        // tests does.
        synchronized(api.state) { api.state.getJSONObject("user").put("balance", "250") }
        // Calls the service directly with no-op callbacks, without going through the screen.
        service.loadChapter("303", {}, {})
        idleUntil("the bought chapter") { service.chapterId == "303" }
        // The balance goes from 250 to 240, so the charge is 10, the price the server sends, not
        // the 2000 in the bean.
        assertEquals("240", api.state.getJSONObject("user").getString("balance"))
    }

    @Test
    fun playToTheChaptersEndStopsThere() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.itv_voicenovel_timer).performClick()
        // Item 1 of the timer dialog stops playback at the end of the chapter.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        settleRequests()
        // After the chapter ends, the service neither moves on to 302 nor keeps playing.
        assertEquals("301", service.chapterId)
        assertFalse(service.mediaPlayer.isPlaying)
    }

    @Test
    fun aTimerOptionStopsPlaybackWhenItRunsOutAndASpeedOptionSetsTheSpeed() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.itv_voicenovel_read_speed).performClick()
        // Item 3 of the speed dialog stores the index as the string "3" and relabels the control
        // x1.5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        assertEquals("3", service.speedIndexLiveData.value)
        assertEquals("语速 x1.5", activity.findViewById<TextView>(R.id.itv_voicenovel_read_speed).text.toString())

        activity.findViewById<android.view.View>(R.id.itv_voicenovel_timer).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        // Item 2 stores "2" as the index. Playback still runs after 14 minutes and has stopped by
        // 16, so this option stops after about 15 minutes.
        assertEquals("2", service.sleepMinutesLiveData.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertTrue(service.mediaPlayer.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertFalse(service.mediaPlayer.isPlaying)

        // played again on the screen, a pause from the notification pauses it
        activity.findViewById<View>(R.id.btn_play_pause).performClick()
        assertTrue(service.mediaPlayer.isPlaying)
        // Delivers the same pause event the notification sends, straight to the service.
        service.onEvent(EventMusic("pause"))
        assertFalse(service.mediaPlayer.isPlaying)
    }
}
