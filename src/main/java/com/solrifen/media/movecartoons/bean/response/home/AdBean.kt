package com.solrifen.media.movecartoons.bean.response.home

/**
 * An ad: its image ([content]) and the link it opens; a pre-roll ad also says how many seconds it
 * shows ([time]) and whether it then plays on by itself ([auto_jump], "y").
 */
class AdBean {
    var id: String? = null
    var name: String? = null
    var content: String? = null
    var link: String? = null
    var time: String? = null
    var auto_jump: String? = null
}
