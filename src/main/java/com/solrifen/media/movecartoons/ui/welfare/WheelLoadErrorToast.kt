package com.solrifen.media.movecartoons.ui.welfare

import b.p.a.h

object WheelLoadErrorToast : (Exception) -> Unit {
    /**
     * Every failure shows the same message; the exception is not inspected.
     */
    override fun invoke(error: Exception) {
        h.P1("转盘活动暂不可用，请稍后重试")
    }
}
