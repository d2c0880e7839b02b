package base.media.kit.common.util

import android.view.View
import kotlinx.coroutines.Job

/** Small screen helpers: debounced clicks and request cancelling. */
object CommonUtils {
    private const val CLICK_INTERVAL_MS = 500L

    /** Runs [action] on a click, ignoring clicks that follow the last one within half a second. */
    fun setOnSingleClick(view: View, action: (View) -> Unit) {
        var last = -CLICK_INTERVAL_MS
        view.setOnClickListener {
            val now = android.os.SystemClock.elapsedRealtime()
            if (now - last >= CLICK_INTERVAL_MS) {
                last = now
                action(it)
            }
        }
    }

    fun cancelJob(job: Job) = job.cancel()
}

/** [CommonUtils.setOnSingleClick] as an extension: runs [handler] on a debounced click. */
fun <V : View> V.onClick(handler: (V) -> Unit) = CommonUtils.setOnSingleClick(this) { handler(this) }
