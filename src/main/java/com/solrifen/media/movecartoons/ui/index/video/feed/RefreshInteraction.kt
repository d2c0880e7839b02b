/*
 * Copies love and favorite state from a fetched detail into the bean it is given, one field group
 * at a time.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

// 操作进行中的字段不覆盖；计数为空白时保留原值
internal class RefreshInteraction(
    private val loveBusy: Boolean,
    private val detail: VideoDetailBean,
    private val favoriteBusy: Boolean,
) : Function1<VideoDetailBean, Unit> {
    override fun invoke(it: VideoDetailBean) {
        if (!loveBusy) {
            // The flag is copied even when null; only the counts get the blank check.
            it.has_love = detail.has_love
            (detail.love_count?.takeIf { s -> s.isNotBlank() })?.let { s -> it.love_count = s }
        }
        if (!favoriteBusy) {
            it.has_favorite = detail.has_favorite
            (detail.favorite?.takeIf { s -> s.isNotBlank() })?.let { s -> it.favorite = s }
        }
    }
}
