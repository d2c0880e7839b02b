package com.solrifen.media.movecartoons.bean.response.novel

/** A novel or comic in a block of the novel home. */
class NovelItemsBean {
    var id: String = ""
    var name: String? = null
    var category_name: String? = null
    var sub_title: String? = null
    var img: String? = null
    var ico: String? = null
    var type: String? = null
}
