package com.solrifen.media.movecartoons.bean.response.home

/** An ad: its image ([content]) and the link it opens. */
class AdBean {
    var id: String? = null
    var name: String? = null
    var content: String? = null
    var link: String? = null
}
