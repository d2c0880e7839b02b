/*
 * Flow-collector extension that accepts a Throwable and discards it, doing nothing.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlinx.coroutines.flow.FlowCollector
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

internal suspend fun FlowCollector<in UserInfoBean>.handleRechargeClosed(e: Throwable) {}
