package com.solrifen.media.movecartoons.ui.index.video.feed

import c.a.k2.c_2

import com.solrifen.media.movecartoons.bean.response.UserInfoBean

/**
 * 余额刷新失败时不做任何处理，已显示的余额保持不变。
 */
internal suspend fun c_2<UserInfoBean>.refreshOverlayBalanceError(e: Throwable) = Unit
