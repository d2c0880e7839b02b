package b.a.a.a.u

import app.net.HttpApi
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The user's side of the API. */
object s {
    /** Fetches the user ("user/info") and emits it; the collector hands it on to MyApp. */
    fun D(): Flow<UserInfoBean> = flow {
        JSON.parseObject(HttpApi.post("user/info", emptyMap()), UserInfoBean::class.java)?.let { emit(it) }
    }

    /** The user's favourite videos of [position] ("douyin", "short"), [page] by page of ten as the feed pages them. */
    fun l(page: Int, position: String): Flow<List<VideoItemBean>> = flow {
        val data = HttpApi.post("movie/favorite", mapOf("page" to page, "page_size" to 10, "position" to position))
        emit(JSON.parseArray(data, VideoItemBean::class.java).orEmpty())
    }
}
