/*
 * Runs Alipay's synchronous pay call on the calling dispatcher, ignores its result, then calls
 * back on Main.
 */
package app.albedor

import android.app.Activity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun alipayPayCoroutine(activity: Activity, script: String, callback: () -> Unit) {
    PayTask(activity).pay(script, true)
    withContext(Dispatchers.Main) {
        callback()
    }
}
