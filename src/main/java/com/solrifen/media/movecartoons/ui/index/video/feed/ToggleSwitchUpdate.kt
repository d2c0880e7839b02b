/*
 * Per-item update that sets a "y"/"n" flag and moves its count by one through fragment.shiftCount.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import kotlin.reflect.KMutableProperty1

/**
 * 点赞/收藏这类 "y"/"n" 开关量：只在当前状态与目标不同时才改值并调整计数。
 */
internal class ToggleSwitchUpdate(
    private val flag: KMutableProperty1<VideoDetailBean, String>,
    private val on: Boolean,
    private val count: KMutableProperty1<VideoDetailBean, String?>,
    private val fragment: DouyinFeedFragment
) : (VideoDetailBean) -> Unit {
    override fun invoke(item: VideoDetailBean) {
        // Example: a flag of "y" with on true returns early, so repeating the update never counts
        // twice.
        if ((flag.get(item) == "y") == on) return
        flag.set(item, if (on) "y" else "n")
        // Turning on adds 1; turning off subtracts 1.
        count.set(item, fragment.shiftCount(count.get(item), if (on) 1 else -1))
    }
}
