package com.solrifen.media.movecartoons.bean

import com.solrifen.media.movecartoons.bean.response.home.AdBean

/**
 * A comment as the API sends it, with the first replies ([child]); an ad row ([is_ad] "y") carries
 * its [ads]. [_replyPage] is the last page of replies loaded.
 */
class CommentListBean {
    var id: String? = null
    var nickname: String? = null
    var user_id: String? = null
    var img: String? = null
    var content: String? = null
    var label: String? = null
    var is_ad: String? = null
    var ads: AdBean? = null
    var is_deleted: String? = null
    var is_vip: String? = null
    var is_author: String? = null
    var love: String? = null
    @JvmField
    var has_love: String? = null
    var images: List<CommentImageBean>? = null
    var gifs: List<CommentGifBean>? = null
    var child: List<CommentReplyBean>? = null
    var _replyPage = 0
    var has_more_child: String? = null
    var child_num: String? = null

    fun setHas_love(value: String?) {
        has_love = value
    }

    /** An image attached to a comment. */
    class CommentImageBean {
        var url: String? = null
    }

    /** A gif (one of the system's comment emojis) attached to a comment. */
    class CommentGifBean {
        var id: String? = null
        var url: String? = null
    }
}
