package com.solrifen.media.movecartoons.bean.response.novel

import java.io.Serializable

/** A novel: its name, cover, kind ([ico] "audio" for an audio novel) and chapters. */
class NovelDetailInfoBean : Serializable {
    var id: String? = null
    var name: String = ""
    var img: String? = null
    var ico: String? = null
    var chapter: List<NovelChapter> = ArrayList()
}
