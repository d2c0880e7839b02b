package com.solrifen.media.movecartoons.bean.response.tag

import java.io.Serializable

/** A tag on a video. */
class TagBean : Serializable {
    var id: String? = null
    var name: String? = null
}
