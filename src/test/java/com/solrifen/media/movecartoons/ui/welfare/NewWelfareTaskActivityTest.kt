package com.solrifen.media.movecartoons.ui.welfare

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiTest
import stubs.idleUntil

@RunWith(RobolectricTestRunner::class)
class NewWelfareTaskActivityTest : ApiTest() {
    /**
     * Kept so aMissedDayIsSignedAfterwardsForItsCostInPoints can recreate the same activity.
     */
    private lateinit var controller: ActivityController<NewWelfareTaskActivity>

    private fun open(): NewWelfareTaskActivity {
        controller = Robolectric.buildActivity(NewWelfareTaskActivity::class.java).setup()
        val activity = controller.get()
        // childCount counts laid-out children, not adapter items, so this also waits for layout.
        // It needs exactly 3 tasks, at least one sign row and 2 milestones.
        idleUntil("the task centre") {
            list(activity, R.id.rv_new_welfare_tasks).childCount == 3 && list(activity, R.id.rv_new_welfare_sign_free).childCount > 0 &&
                list(activity, R.id.rv_new_welfare_milestones).childCount == 2
        }
        return activity
    }

    private fun list(activity: NewWelfareTaskActivity, id: Int) = activity.findViewById<RecyclerView>(id)

    private fun points(activity: NewWelfareTaskActivity) = activity.findViewById<TextView>(R.id.tv_new_welfare_points).text.toString()

    /**
     * Gives null when no fragment has the tag, when it is not a DialogFragment, or when its dialog
     * has not been created yet.
     */
    private fun dialog(activity: NewWelfareTaskActivity, tag: String): Dialog? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog

    @Test
    fun aTaskToDoOpensTheTabOfItsContent() {
        val activity = open()
        // claimable first, then to do, then done
        val tasks = list(activity, R.id.rv_new_welfare_tasks)
        // With the claimable task first, child 1 is the first task still to do, and its title
        // shows progress "0/1".
        assertEquals("观看短剧 0/1", tasks.getChildAt(1).findViewById<TextView>(R.id.tv_task_title).text.toString())

        tasks.getChildAt(1).findViewById<TextView>(R.id.tv_task_action_state).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, opened.component!!.className)
        assertEquals("short", opened.getStringExtra("content_type"))
        // The default -1 makes a missing extra fail instead of passing as 0.
        assertEquals(1, opened.getIntExtra("tab_index", -1))
    }

    @Test
    fun aMissedDayIsSignedAfterwardsForItsCostInPoints() {
        var activity = open()
        assertEquals("860", points(activity))

        // a confirm still open when the screen turns closes, and the day is tapped again
        list(activity, R.id.rv_new_welfare_sign_free).getChildAt(0).performClick()
        idleUntil("the make-up confirm") { dialog(activity, "new_makeup_sign") != null }
        // Recreate destroys the old instance, so the variable must point at the new one.
        activity = controller.recreate().get()
        idleUntil("the turned task centre") { list(activity, R.id.rv_new_welfare_sign_free).childCount > 0 }
        // After recreate, no fragment with the confirm's tag remains.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("new_makeup_sign"))

        list(activity, R.id.rv_new_welfare_sign_free).getChildAt(0).performClick()
        idleUntil("the make-up confirm") { dialog(activity, "new_makeup_sign") != null }
        (dialog(activity, "new_makeup_sign") as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the make-up costs 20 points and the day pays its 5
        idleUntil("the new points") { points(activity) == "845" }
        // makeup_used is 1 because the confirm closed by recreate never ran; only the second,
        // confirmed make-up is counted.
        assertEquals("makeup", api.state.getJSONObject("sign").getJSONArray("items").getJSONObject(0).getString("status"))
        assertEquals(1, api.state.getJSONObject("sign").getInt("makeup_used"))
        // A signed day's row has no click listener left, so it can't be made up twice.
        idleUntil("the signed row") { !list(activity, R.id.rv_new_welfare_sign_free).getChildAt(0).hasOnClickListeners() }
    }

    @Test
    fun aReachedMilestoneIsClaimedOnce() {
        val activity = open()
        val before = api.points()
        val milestones = list(activity, R.id.rv_new_welfare_milestones)
        // Milestone 1 is not reached yet, so its card takes no clicks.
        assertEquals(false, milestones.getChildAt(1).hasOnClickListeners())

        milestones.getChildAt(0).performClick()
        idleUntil("the claim result") { dialog(activity, "new_sign_success") != null }
        // The claim adds 30 points on the server before the success dialog is checked.
        assertEquals(before + 30, api.points())
        idleUntil("the claimed card") {
            // Idles before each read so the card rebinding posted after the claim has run.
            shadowOf(Looper.getMainLooper()).idle()
            milestones.getChildAt(0).findViewById<TextView>(R.id.tv_new_welfare_milestone_state).text.toString() == "已领取"
        }
        assertEquals(false, milestones.getChildAt(0).hasOnClickListeners())
    }
}
