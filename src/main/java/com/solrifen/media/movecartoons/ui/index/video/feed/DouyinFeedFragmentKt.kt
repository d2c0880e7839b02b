package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

/** 是否拿到完整播放权（play_error_type 为 none） */
internal val VideoDetailBean.fullAccess: Boolean
    get() = play_error_type == "none"
