package b.a.a.a.u

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import app.net.HttpApi
import app.support.library.AppContext
import com.solrifen.media.movecartoons.bean.response.ActivityRainRound
import com.solrifen.media.movecartoons.bean.response.ActivityRainStatus
import kotlinx.coroutines.Job
import kotlin.math.abs

/**
 * The red-packet rain's session: the start request and the round in play, kept on disk so that a
 * reopened game resumes them, and the server's clock as the rain's answers give it.
 */
object e_2 {
    /** Server time less this device's, in ms; left at 0 while the two agree within a second. */
    private var clockOffset = 0L

    /** Bumped each time the session is cleared; answers to requests of an older session are dropped. */
    private var generation = 0

    fun l(): SharedPreferences = AppContext.context.getSharedPreferences("red_packet_rain", Context.MODE_PRIVATE)

    fun g(name: String) = "rain_$name"

    /** The server's now, in ms. */
    fun i(): Long = System.currentTimeMillis() + clockOffset

    fun q(): Int = generation

    /** The server's now, in seconds. */
    fun j(): Long = i() / 1000

    /** Today's key (the server's date), under which a closed entry stays closed for the day. */
    fun e(): String = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date(i()))

    /** Whether the entry was closed on the day [key]. */
    fun f(key: String): Boolean = l().getBoolean(g("closed_$key"), false)

    /** Remembers that the entry was closed on the day [key]. */
    fun h(key: String) = l().edit().putBoolean(g("closed_$key"), true).apply()

    /** The round of the saved session, once the server has started it. */
    fun k(): String? = l().getString(g("round"), null)

    fun n(activityId: Int, requestId: String, roundId: String?) =
        l().edit().putInt(g("activity"), activityId).putString(g("request"), requestId).putString(g("round"), roundId).apply()

    fun d() {
        generation++
        l().edit().remove(g("activity")).remove(g("request")).remove(g("round")).apply()
    }

    /** Takes [serverSeconds] as the server's time halfway through a request sent at [requestedAt] (elapsed ms). */
    fun syncClock(serverSeconds: Long, requestedAt: Long) {
        if (serverSeconds <= 0) return
        val localMiddle = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - requestedAt) / 2
        val gap = serverSeconds * 1_000L - localMiddle
        clockOffset = if (abs(gap) > 1_000L) gap else 0L
    }

    /** The rain's state for [activityId], or for the current activity when null. */
    fun o(activityId: Int?, success: (ActivityRainStatus) -> Unit, error: (h) -> Unit): Job =
        timed("activityRain/status", ActivityRainStatus::class.java, mapOf("activity_id" to activityId), { it.server_time }, "活动状态无效", success, error)

    /** The round [roundId]: the server settles it once its time is over. */
    fun m(roundId: String, success: (ActivityRainRound) -> Unit, error: (h) -> Unit): Job =
        timed("activityRain/settle", ActivityRainRound::class.java, mapOf("round_id" to roundId), { it.server_time }, "场次信息无效", success, error)

    /** A request whose answer carries the server's time; a missing answer is an error saying [invalid]. */
    private fun <T> timed(
        path: String, cls: Class<T>, params: Map<String, Any?>, serverTime: (T) -> Long, invalid: String,
        success: (T) -> Unit, error: (h) -> Unit
    ): Job {
        val requestedAt = SystemClock.elapsedRealtime()
        return HttpApi.request(path, cls, params, { answer ->
            if (answer == null) error(h(invalid)) else {
                syncClock(serverTime(answer), requestedAt)
                success(answer)
            }
        }, error, showErrorToast = false)
    }
}
