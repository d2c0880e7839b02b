package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlinx.coroutines.flow.FlowCollector

import com.solrifen.media.movecartoons.bean.response.UserInfoBean

/**
 * 余额刷新失败时不做任何处理，已显示的余额保持不变。
 */
internal suspend fun FlowCollector<UserInfoBean>.refreshOverlayBalanceError(e: Throwable) = Unit
