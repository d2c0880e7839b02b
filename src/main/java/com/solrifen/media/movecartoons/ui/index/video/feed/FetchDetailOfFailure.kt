/*
 * Reports the exception to onError when one is given, then always completes the fetch by passing
 * null to onResult.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal class FetchDetailOfFailure(private val onError: ((Exception) -> Unit)?, private val onResult: (VideoDetailBean?) -> Unit) : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        onError?.invoke(it);
        onResult(null);
    }
}
