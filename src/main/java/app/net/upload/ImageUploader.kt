package app.net.upload

import app.net.HttpApi
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads an image to the image server: a multipart POST to [path] of the file with the [key], the
 * user and the [type]; the server answers with the stored file's name. A failure goes to [onError].
 */
class ImageUploader(
    private val path: String,
    private val key: String,
    private val userId: String?,
    private val onError: () -> Unit,
    private val type: String
) {
    class Result {
        var fileName: String? = null
        var file: String? = null
    }

    fun doUpload(filePath: String, success: (Result) -> Unit) {
        MainScope().launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    val file = File(filePath)
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("key", key).addFormDataPart("user_id", userId.orEmpty()).addFormDataPart("type", type)
                        .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaType()))
                        .build()
                    HttpApi.client.newCall(Request.Builder().url(path).post(body).build()).execute().use {
                        if (it.isSuccessful) JSON.parseObject(it.body?.string(), Result::class.java) else null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            if (result == null) onError() else success(result)
        }
    }
}
