package lib.app.base.common.data

import android.content.Context
import app.support.library.AppContext
import com.alibaba.fastjson.JSON
import com.solrifen.media.movecartoons.bean.response.DownloadVideoInfo

/** The download list: the videos the user asked to keep offline, kept in the app's preferences. */
class DownloadManager private constructor() {
    private val preferences get() = AppContext.context.getSharedPreferences("downloads", Context.MODE_PRIVATE)

    val all: List<DownloadVideoInfo>
        get() = JSON.parseArray(preferences.getString("videos", "[]"), DownloadVideoInfo::class.java).orEmpty()

    /** Adds [info] to the list, in place of an earlier entry for the same video. */
    fun insert(info: DownloadVideoInfo) {
        preferences.edit().putString("videos", JSON.toJSONString(all.filter { it.id != info.id } + info)).apply()
    }

    companion object {
        val instance by lazy { DownloadManager() }
    }
}
