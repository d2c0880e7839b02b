package com.solrifen.media.movecartoons.bean.response

/** A video to keep offline, as "movie/doDownload" gives it: its name, cover and address. */
class DownloadVideoInfo {
    var id: String? = null
    var name: String? = null
    var img_x: String? = null
    var m3u8_url: String? = null
}
