/*
 * Reports every failure with the same fixed toast and ignores the exception's details.
 */
package com.solrifen.media.movecartoons.ui.welfare

import shared.media.core.base.util.ToastUtils

object WheelLoadErrorToast : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        ToastUtils.showToast("转盘活动暂不可用，请稍后重试")
    }
}
