package com.solrifen.media.movecartoons.bean.response

import com.solrifen.media.movecartoons.bean.response.tag.TagBean
import java.io.Serializable

/** A video as the lists carry it. */
open class VideoItemBean : Serializable {
    var id: String? = null
    var name: String? = null
    var img_x: String? = null
    var img_y: String? = null
    var img_banner: String? = null
    var click: String? = null
    var ico: String? = null
    var love_count: String? = null
    var tags: List<TagBean>? = null
    var is_vip: String? = null
    var is_finished = false
    var updated_episode_count: Int? = null
    /** Where the list this item came from sits (`douyin`, …) and the page it opens. */
    var position: String? = null
    var canvas: String? = null
    /** The page of the list this item was loaded with. */
    var realPage = 0
    /** How far it was played, in ms. */
    var curPlayDuration = 0

    val isVipVideo: Boolean get() = is_vip == "y"
}
