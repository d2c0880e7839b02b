package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

internal class IdMatcher(private val id: String) : Function2<Int, VideoItemBean, Boolean> {
    override fun invoke(p1: Int, p2: VideoItemBean): Boolean {
        // Matches by item id only; the position argument is ignored.
        return p2.id == id
    }
}
