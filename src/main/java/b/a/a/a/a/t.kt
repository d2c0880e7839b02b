package b.a.a.a.a

import com.solrifen.media.movecartoons.bean.response.WelfareBean

/** The task list's rules. */
object t {
    private val statusOrder = listOf("1", "0", "2")

    /** Puts the tasks whose reward waits first, then the open ones, then the done ones. */
    fun s(tasks: MutableList<WelfareBean.TaskItem>) =
        tasks.sortBy { statusOrder.indexOf(it.status).let { order -> if (order < 0) statusOrder.size else order } }

    /** The content a task type is about: "watch_video" → "video", "read_novel" → "novel". */
    fun c(type: String?): String = type.orEmpty().substringAfter('_')
}
