package com.solrifen.media.movecartoons.bean.response

import java.io.Serializable

/** A video as the lists carry it. */
open class VideoItemBean : Serializable {
    var id: String? = null
    var name: String? = null
}
