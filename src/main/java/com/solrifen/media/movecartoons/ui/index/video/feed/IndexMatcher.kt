package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoItemBean

internal class IndexMatcher(private val index: Int) : Function2<Int, VideoItemBean, Boolean> {
    override fun invoke(p1: Int, p2: VideoItemBean): Boolean {
        // Matches by position only; the item itself is ignored.
        return p1 == index
    }
}
