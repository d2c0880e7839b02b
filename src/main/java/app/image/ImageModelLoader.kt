package app.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/** Glide's loader for the app's image URLs ([ImageDecoder.isImageUrl]): fetches and decodes them. */
class ImageModelLoader(private val client: OkHttpClient) : ModelLoader<String, InputStream> {
    override fun handles(model: String) = ImageDecoder.isImageUrl(model)

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(model), Fetcher(client, model))

    private class Fetcher(private val client: OkHttpClient, private val url: String) : DataFetcher<InputStream> {
        @Volatile
        private var call: Call? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                client.newCall(Request.Builder().url(url).build()).also { call = it }.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("image request failed: ${response.code}")
                    callback.onDataReady(ByteArrayInputStream(ImageDecoder.decodeImage(response.body!!.bytes())))
                }
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() = Unit

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass() = InputStream::class.java

        override fun getDataSource() = DataSource.REMOTE
    }

    class Factory : ModelLoaderFactory<String, InputStream> {
        private val client = OkHttpClient()

        override fun build(multiFactory: MultiModelLoaderFactory) = ImageModelLoader(client)

        override fun teardown() = Unit
    }
}
