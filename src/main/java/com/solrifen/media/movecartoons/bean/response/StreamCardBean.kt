/*
 * Models one live-stream card whose fields may arrive under several alternative names; each method
 * picks one value from those alternatives in a fixed priority order.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * 直播卡片通用 Bean。
 */
data class StreamCardBean(
    val id: String? = "",
    val live_id: String? = "",
    val stream_id: String? = "",
    val anchor_id: String? = "",
    val room_id: String? = "",
    val item_type: String? = "live_stream",
    val name: String? = "",
    val title: String? = "",
    val nickname: String? = "",
    val username: String? = "",
    val img_x: String? = "",
    val img_y: String? = "",
    val img: String? = "",
    val cover: String? = "",
    val cover_img: String? = "",
    val avatar: String? = "",
    val avatar_url: String? = "",
    val category: String? = "",
    val click: String? = "",
    val ico: String? = "",
    val status: String? = "",
    val status_text: String? = "",
    val country: String? = "",
    val tag: String? = "",
    val tag_trans: String? = "",
    val viewers_count: Int? = 0,
    val viewers: Int? = 0,
    val online_num: Int? = 0,
    val online: Int? = 0,
    val heat: Int? = 0,
    val snapshot: String? = ""
) {
    fun realId(): String = firstNotBlank(id, live_id, stream_id, anchor_id, room_id)

    fun displayName(): String = firstNotBlank(name, title, nickname, username)

    /**
     * Image fields are passed before snapshot and the avatar fields, so avatars rank lowest among
     * cover candidates.
     */
    fun coverUrl(): String = firstNotBlank(img_x, img_y, img, cover, cover_img, snapshot, avatar, avatar_url)

    /**
     * Matching is exact and case-sensitive apart from the listed Y/y pair, so a null status or
     * "Online" yields false.
     */
    fun isLive(): Boolean {
        // status 字段取值不固定，以下任一值都视为直播中
        return status == "online" ||
                status == "1" ||
                status == "Y" ||
                status == "y" ||
                status == "live" ||
                status == "直播中"
    }

    /**
     * Only null falls through this chain while 0 stops it, so viewers_count = null, viewers = 0,
     * online_num = 50 returns 0.
     */
    fun viewerCount(): Int = viewers_count ?: viewers ?: online_num ?: online ?: heat ?: 0
}
