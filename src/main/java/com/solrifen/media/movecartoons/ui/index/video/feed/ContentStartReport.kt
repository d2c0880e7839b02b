/*
 * Reports each playback-start attempt to contentStart/report from a background coroutine. send
 * checks the ids, records the signed-in user and builds the request body. It then launches a loop
 * that calls sendOnce until the result is DONE, the retry budget runs out, or the user changes.
 * sendOnce turns the HTTP outcome or exception type into a SendResult, which picks between
 * stopping, exponential backoff and a fixed offline wait. The scope belongs to the object, so
 * launched reports are not cancelled along with their caller.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import android.util.Log
import app.net.HttpApi
import b.a.a.a.u.z.a
import b.a.a.a.u.z.b_2
import b.a.a.a.u.z.c_2
import b.a.a.a.u.z.d_2
import com.solrifen.media.movecartoons.MyApp
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 内容起播成功/失败上报：每次起播尝试上报到 contentStart/report。
 *
 * - 失败带 stage+reason。
 * - 结果未确认时按指数退避重试，最多 6 次；网络不可用时按固定间隔再试。
 * - 业务失败中参数不合法/数据不存在直接放弃，其余业务失败重试。
 * - 账号变化后不再上报。
 */
object ContentStartReport {

    const val RESULT_SUCCESS = "success"
    const val RESULT_ERROR = "error"

    const val STAGE_RESOURCE = "resource"
    const val STAGE_PLAYER = "player"
    const val STAGE_FIRST_FRAME = "first_frame"

    const val REASON_NETWORK_TIMEOUT = "network_timeout"
    const val REASON_NETWORK_ERROR = "network_error"
    const val REASON_RESOURCE_ERROR = "resource_error"
    const val REASON_DECODE_ERROR = "decode_error"
    const val REASON_INIT_ERROR = "init_error"

    private const val CONTENT_TYPE_MOVIE = "movie"
    private const val TAG = "ContentStartReport"
    private const val MAX_RETRIES = 6
    private const val BASE_RETRY_DELAY_MS = 5_000L
    /** 网络不可用时的重试间隔 */
    private const val OFFLINE_RETRY_DELAY_MS = 30_000L
    /**
     * Accepts 1 to 128 letters, digits, underscores or hyphens. For example, "ep_12-a" passes,
     * while "a b" or a 129-character id fails.
     */
    private val ID_PATTERN = Regex("^[A-Za-z0-9_-]{1,128}$")

    private const val ERROR_PARAM = 4002      // 参数不合法
    private const val ERROR_DATA = 2001       // 数据不存在

    /**
     * Shared by all reports. Each send launches its own child coroutine on the IO dispatcher.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * 上报一次起播结果：contentId 不合法或未登录时不上报，
     * chapterId 仅当匹配 ID_PATTERN 才带上。
     */
    fun send(
        contentId: String,
        chapterId: String?,
        attemptId: String,
        result: String,
        stage: String,
        reason: String?,
    ) {
        if (!ID_PATTERN.matches(contentId)) {
            return
        }
        // With no usable user id, nothing is reported. The id captured here is compared on every
        // loop pass.
        val ownerUserId = currentUserId() ?: return
        val body = hashMapOf<String, Any>(
            "content_type" to CONTENT_TYPE_MOVIE,
            "content_id" to contentId,
            "attempt_id" to attemptId,
            "result" to result,
            "stage" to stage,
        )
        // An invalid chapterId is dropped from the body rather than cancelling the whole report.
        if (chapterId != null && ID_PATTERN.matches(chapterId)) {
            body["chapter_id"] = chapterId
        }
        if (reason != null) {
            body["reason"] = reason
        }
        // The body is complete before launch, so every retry sends the identical payload.
        scope.launch {
            var attempt = 0
            while (true) {
                // 重试窗口内账号可能已变：不把旧账号身份的事件补发给新账号
                if (currentUserId() != ownerUserId) {
                    Log.d(TAG, "账号变了，不再上报 $body")
                    return@launch
                }
                when (sendOnce(body)) {
                    SendResult.DONE -> return@launch
                    SendResult.RETRY -> {
                        // Only RETRY outcomes count toward MAX_RETRIES.
                        attempt++
                        if (attempt >= MAX_RETRIES) {
                            Log.d(TAG, "失败 $attempt 次，放弃 $body")
                            return@launch
                        }
                        // The delay doubles per failure: 5s, 10s, 20s, 40s, 80s after failures 1
                        // to 5. The sixth failure returns above before any delay.
                        delay(BASE_RETRY_DELAY_MS shl (attempt - 1))
                    }
                    // Offline waits do not increment attempt, so this branch can repeat with no
                    // limit until another outcome or a user change ends the loop.
                    SendResult.OFFLINE -> delay(OFFLINE_RETRY_DELAY_MS)
                }
            }
        }
    }
    /**
     * Any response that parses as JSON counts as DONE. The counted, duplicate and reason fields
     * are only logged, never acted on.
     */
    private suspend fun sendOnce(body: HashMap<String, Any>): SendResult {
        return try {
            val response = HttpApi.post("contentStart/report", body)
            val data = JSONObject(response ?: "")
            Log.d(
                TAG,
                "counted=${data.optBoolean("counted")} duplicate=${data.optBoolean("duplicate")} reason=${data.optString("reason")} $body",
            )
            SendResult.DONE
        } catch (e: CancellationException) {
            // Rethrowing lets cancellation of the scope stop the retry loop instead of being
            // treated as a failed request.
            throw e
        } catch (e: b_2) {
            // 网络不可用：按离线间隔再试
            SendResult.OFFLINE
        } catch (e: d_2) {
            SendResult.OFFLINE
        } catch (e: c_2) {
            SendResult.RETRY
        } catch (e: a) {
            // Only codes equal to ERROR_PARAM or ERROR_DATA end the report. Every other code of
            // this type is retried.
            Log.d(TAG, "业务失败 code=${e.c} ${e.message} $body")
            // 参数错误/数据不存在重试也只会继续失败，当次放弃不重试
            if (e.c == ERROR_PARAM || e.c == ERROR_DATA) SendResult.DONE else SendResult.RETRY
        } catch (e: Exception) {
            // Any other exception, including a response body that fails to parse, is retried with
            // backoff.
            Log.d(TAG, "请求失败 ${e.message} $body")
            SendResult.RETRY
        }
    }

    enum class SendResult { DONE, RETRY, OFFLINE }

    /**
     * A blank user_id counts as signed out, which stops both new reports and pending retries.
     */
    private fun currentUserId(): String? {
        return MyApp.userInfo?.user_id?.takeIf { it.isNotBlank() }
    }

    /** 生成 attempt_id：UUID 字符串 */
    fun newAttemptId(): String = UUID.randomUUID().toString()
}
