package com.solrifen.media.movecartoons.ui.index.video.feed

import app.net.HttpApi
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean

/** Puts what the feed played into the user's history ("movie/play": the video, where it stopped, the feed's type). */
internal class WatchHistoryReporter(private val type: String) {
    private var watching: VideoDetailBean? = null

    fun onPlayStart() {
        watching = null
    }

    fun onProgress(video: VideoDetailBean) {
        watching = video
    }

    /** Reports [item] when it is the video that was playing; each play is reported once. */
    fun report(item: VideoItemBean?) {
        val video = watching?.takeIf { it.id != null && it.id == item?.id } ?: return
        watching = null
        HttpApi.request(
            "movie/play", Any::class.java,
            mapOf("id" to video.id, "type" to type, "time" to video.curPlayDuration / 1000), showErrorToast = false
        )
    }
}
