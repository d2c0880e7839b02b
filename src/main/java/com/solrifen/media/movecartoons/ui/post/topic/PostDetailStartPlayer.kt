/*
 * Starts playback after a 500 ms suspend; cancelling during the wait skips the start.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.view.video.FullPlayerView
import kotlinx.coroutines.delay

suspend fun startPlayerAfterDelay(view: FullPlayerView) {
    delay(500L)
    view.startPlayLogic()
}
