package base.media.kit.common.util

import android.app.Activity
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.Job

/** Small screen helpers: debounced clicks, request cancelling, image loading. */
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

    fun glideWith(activity: Activity): RequestManager = Glide.with(activity)
}
