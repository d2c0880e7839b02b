package com.solrifen.media.movecartoons.bean.response.system

/** The app's settings as the API's "system/info" returns them. */
class SystemInfoBean {
    var site_url: String? = null
    /** The customer-service page; without it the in-app chat opens. */
    var service_url: String? = null
    var cdn_header: String? = null
    var upload_image_url: String? = null
    var comment_emojis: List<CommentEmoji>? = null
    var movie_notice: Notice? = null
    var mine_ads: List<com.solrifen.media.movecartoons.bean.response.home.AdBean>? = null

    /** An emoji (a gif) that comments can carry. */
    class CommentEmoji {
        var id: String = ""
        var url: String = ""
    }

    class Notice {
        var content: String? = null
    }
}
