package com.solrifen.media.movecartoons.ui.index.video.feed


import c.a.i1
import c.a.x

import kotlin.jvm.internal.Ref

// 操作被取消时，一并取消已发出的子请求。
internal class HotModuleCancelHandler(
    private val operation: x,
    private val child: Ref.ObjectRef<i1>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The child is cancelled only when the operation itself was cancelled; null means no
        // request was started.
        if (operation.isCancelled) child.element?.let { it.cancel() }
    }
}
