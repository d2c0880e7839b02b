package app.net

import android.content.Context
import app.support.library.AppContext
import b.a.a.a.u.h
import b.a.a.a.u.z.a
import b.a.a.a.u.z.b_2
import b.a.a.a.u.z.c_2
import b.a.a.a.u.z.d_2
import java.io.IOException
import java.net.UnknownHostException
import com.ab.jtaapm.jd.R
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.ParserConfig
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import com.solrifen.media.movecartoons.MyApp
import kotlinx.coroutines.CoroutineScope
import shared.media.core.base.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The app's API client. Every call is a form POST of its parameters to the base URL plus the
 * path; the answer is the envelope `{"code": 0, "msg": "", "data": …}`, where a code other than 0
 * is the server's error code. Callbacks run on the main thread; cancelling the returned job drops
 * them.
 */
object HttpApi {
    const val httpMethod = "POST"

    /**
     * fastjson reads a Kotlin bean through its constructor, whose list parameters are
     * `List<? extends Item>`: read such a list's items as the bound, not as plain JSON objects.
     */
    private val parserConfig = object : ParserConfig() {
        override fun getDeserializer(type: Type): ObjectDeserializer =
            super.getDeserializer(if (type is WildcardType) type.upperBounds[0] else type)
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    internal val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /** The API's base URL: the system property `api.url`, else the string `api_url`. */
    fun baseUrl(context: Context = AppContext.context): String =
        System.getProperty("api.url").orEmpty().ifBlank { context.getString(R.string.api_url) }

    /**
     * Calls [path]; [success] gets `data` as [cls] (null when the server sent none). A failure goes
     * to [error], and is shown as a toast unless [showErrorToast] is false.
     */
    fun <T> request(
        path: String, cls: Class<T>, params: Map<String, Any?>? = null,
        success: (T?) -> Unit = {}, error: (h) -> Unit = {}, showErrorToast: Boolean = true
    ): Job = call(path, params, { JSON.parseObject<T>(JSON.toJSONString(it["data"]), cls, parserConfig) }, success, error, showErrorToast)

    /** Calls [path]; [success] gets `data` as a list of [cls]. */
    fun <T> requestList(
        path: String, cls: Class<T>, params: Map<String, Any?>? = null,
        success: (List<T>?) -> Unit = {}, error: (h) -> Unit = {}, showErrorToast: Boolean = true
    ): Job = call(path, params, { JSON.parseArray(JSON.toJSONString(it["data"]), cls, parserConfig) }, success, error, showErrorToast)

    /**
     * Calls [path] from a coroutine and returns `data` as JSON text. Throws [a] for the server's
     * error code, [b_2] when its host can't be found (offline), [d_2] when the connection fails and
     * [c_2] for an HTTP error.
     */
    suspend fun post(path: String, params: Map<String, Any?>): String? = withContext(Dispatchers.IO) {
        val response = try {
            client.newCall(request(path, params)).execute()
        } catch (e: UnknownHostException) {
            throw b_2(e)
        } catch (e: IOException) {
            throw d_2(e)
        }
        response.use {
            if (!it.isSuccessful) throw c_2("网络错误(${it.code})")
            val envelope = JSON.parseObject(it.body?.string().orEmpty()) ?: JSONObject()
            val code = envelope.getString("code") ?: "0"
            if (code != "0") throw a(code.toIntOrNull() ?: -1, envelope.getString("msg"))
            envelope.getString("data")
        }
    }

    private fun request(path: String, params: Map<String, Any?>?): Request {
        val form = FormBody.Builder()
        params?.forEach { (key, value) -> if (value != null) form.add(key, value.toString()) }
        val request = Request.Builder().url(baseUrl() + path).post(form.build())
        MyApp.userToken?.token?.let { request.header("token", it) }
        return request.build()
    }

    private fun <R> call(
        path: String, params: Map<String, Any?>?, parse: (JSONObject) -> R?,
        success: (R?) -> Unit, error: (h) -> Unit, showErrorToast: Boolean
    ): Job = scope.launch {
        val result = withContext(Dispatchers.IO) {
            try {
                client.newCall(request(path, params)).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (!response.isSuccessful) return@withContext h("网络错误(${response.code})")
                    val envelope = JSON.parseObject(body) ?: JSONObject()
                    val code = envelope.getString("code") ?: "0"
                    if (code != "0") h(envelope.getString("msg").orEmpty().ifBlank { "请求失败" }, code)
                    else Result(parse(envelope))
                }
            } catch (e: Exception) {
                h("网络错误，请稍后重试")
            }
        }
        @Suppress("UNCHECKED_CAST")
        if (result is Result<*>) {
            success(result.value as R?)
        } else {
            if (showErrorToast) ToastUtils.showToast((result as h).a_4)
            error(result as h)
        }
    }

    private class Result<R>(val value: R?)
}
