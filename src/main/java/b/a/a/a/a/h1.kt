package b.a.a.a.a

import app.albedor.AnalyticsReporter

/**
 * Notes how far each video is played ([a], on every progress tick) and reports once, as the
 * analytics event `play_complete`, when one ends ([c] set) or reaches 90% of its length.
 */
class h1 {
    private val reported = HashSet<String>()
    /** Set when the playing video reached its end. */
    @JvmField var c = false

    fun a(id: String?, key: String, fullAccess: Boolean, positionMs: Long, totalMs: Int) {
        val ended = c
        c = false
        if (key in reported || totalMs <= 0 || (!ended && positionMs * 10 < totalMs * 9L)) return
        reported += key
        AnalyticsReporter.track("play_complete", "id" to id, "key" to key, "full_access" to fullAccess, "duration_ms" to totalMs)
    }
}
