package com.solrifen.media.movecartoons.bean

/** A comment as the API sends it. */
class CommentListBean {
    /** An image attached to a comment. */
    class CommentImageBean {
        var url: String? = null
    }
}
