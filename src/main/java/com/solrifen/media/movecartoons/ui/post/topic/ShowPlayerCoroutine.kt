package com.solrifen.media.movecartoons.ui.post.topic

import com.solrifen.media.movecartoons.view.video.FullPlayerView
import kotlinx.coroutines.CoroutineScope

/** Starts a post's video shortly after its row is shown ([startPlayerAfterDelay]). */
internal class ShowPlayerCoroutine(private val view: FullPlayerView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = startPlayerAfterDelay(view)
}
