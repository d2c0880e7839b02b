package com.solrifen.media.movecartoons.bean

/** One video upload kept in the "upload_videos" database. */
class UploadBean(
    var id: Long? = null,
    var path: String? = null,
    var state: Int = 0
)
