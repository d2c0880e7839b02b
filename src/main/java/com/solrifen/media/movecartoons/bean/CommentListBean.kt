package com.solrifen.media.movecartoons.bean

/** A comment as the API sends it. */
class CommentListBean {
    var id: String? = null
    var nickname: String? = null
    var content: String? = null

    /** An image attached to a comment. */
    class CommentImageBean {
        var url: String? = null
    }
}
