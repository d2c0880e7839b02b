/*
 * Completion handler that cancels the stored child request job, but only when the outer operation
 * ended cancelled.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed


import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableJob

import kotlin.jvm.internal.Ref

// 操作被取消时，一并取消已发出的子请求。
internal class HotModuleCancelHandler(
    private val operation: CompletableJob,
    private val child: Ref.ObjectRef<Job>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // child.element is still null if no request was started, so nothing is cancelled.
        if (operation.isCancelled) child.element?.let { it.cancel() }
    }
}
