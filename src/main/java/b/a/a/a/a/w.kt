package b.a.a.a.a

import com.drarelia.analyticssdk.core.AnalyticsSdk
import com.drarelia.analyticssdk.entity.GenericEvent

/**
 * Counts how long one piece of content is watched for the content tasks: [b] starts it, [a] adds
 * watched time, [c] ends it and reports the total as the analytics event `content_task`.
 */
class w {
    private var content: Map<String, Any?>? = null
    private var watchedMs = 0L

    fun b(type: String, kind: String, id: String?, chapterId: String?) {
        c()
        content = mapOf("content_type" to type, "kind" to kind, "content_id" to id, "chapter_id" to chapterId)
    }

    fun a(deltaMs: Long) {
        if (content != null) watchedMs += deltaMs
    }

    fun c() {
        val started = content ?: return
        if (watchedMs > 0) AnalyticsSdk.getInstance().track(GenericEvent("content_task", started + ("watch_ms" to watchedMs)))
        content = null
        watchedMs = 0
    }
}
