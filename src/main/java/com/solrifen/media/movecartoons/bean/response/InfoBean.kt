package com.solrifen.media.movecartoons.bean.response

/** What the player shows of a chapter: the work's [name] and author, the chapter's number and name. */
class InfoBean {
    var id: String? = null
    var name: String? = null
    var user_name: String? = null
    var sort: String? = null
    var chapter_name: String? = null
}
