/*
 * Stores the received exception in the shared ref; a later call overwrites the earlier one.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlin.jvm.internal.Ref

internal class FailureCapture(private val failure: Ref.ObjectRef<Exception>) : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        failure.element = it;
    }
}
