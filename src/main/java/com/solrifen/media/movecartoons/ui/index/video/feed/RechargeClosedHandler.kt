package com.solrifen.media.movecartoons.ui.index.video.feed

import c.a.k2.c_2
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

/**
 * Emits nothing and does not rethrow e, so the failure stops here.
 */
internal suspend fun c_2<in UserInfoBean>.handleRechargeClosed(e: Throwable) {}
