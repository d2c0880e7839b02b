// Stand-in for Alipay's payment SDK (a payment service, not rebuilt here): every payment answers
// unpaid, as a user who cancels it.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {
    /** The payment's result: always "6001", cancelled by the user. */
    fun pay(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户取消")
}
