package b.a.a.a.a

import app.albedor.AnalyticsReporter

/**
 * Counts how long one piece of content is watched for the content tasks: [b] starts it, [a] adds
 * watched time, [c] ends it and reports the total as the analytics event `content_task`.
 */
class w {
    private var content: Array<Pair<String, Any?>>? = null
    private var watchedMs = 0L

    fun b(type: String, kind: String, id: String?, chapterId: String?) {
        c()
        content = arrayOf("content_type" to type, "kind" to kind, "content_id" to id, "chapter_id" to chapterId)
    }

    fun a(deltaMs: Long) {
        if (content != null) watchedMs += deltaMs
    }

    fun c() {
        val started = content ?: return
        if (watchedMs > 0) AnalyticsReporter.track("content_task", *started, "watch_ms" to watchedMs)
        content = null
        watchedMs = 0
    }
}
