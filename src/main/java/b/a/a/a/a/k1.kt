package b.a.a.a.a

import app.albedor.AnalyticsReporter
import com.drarelia.analyticssdk.observer.ActivityLifecycleObserver
import com.solrifen.media.movecartoons.bean.response.VideoItemBean

/** Records a tap on a video or a drama of a list, as the analytics event `video_click`. */
object k1 {
    fun l(video: VideoItemBean) = m(video.id)

    fun m(id: String?) = AnalyticsReporter.track("video_click", "id" to id, "page_key" to ActivityLifecycleObserver.getCurrentPageKey())
}
