/*
 * Models a live-stream detail response in which most values arrive under several alternative field
 * names; the helper methods choose among those alternatives, giving a display name, avatar, live
 * flag, playable lines and viewer count.
 */
package com.solrifen.media.movecartoons.bean.response

import com.solrifen.media.movecartoons.bean.response.home.AdBean

data class StreamDetailBean(
    val id: String? = "",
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
    val snapshot: String? = "",
    val status: String? = "",
    val status_text: String? = "",
    val viewers_count: Int? = 0,
    val viewers: Int? = 0,
    val online_num: Int? = 0,
    val gender: String? = "",
    val stream: String? = "",
    val streams: List<StreamLineBean>? = null,
    val ads: List<AdBean>? = null,
    val ico_ads: List<AdBean>? = null,
    val play_ads: List<AdBean>? = null,
    val play_ad_show_time: String? = "5",
    val play_ad_auto_jump: String? = "n",
    val can_watch: String? = "n",
    val watch_mode: String? = "none",
    val is_trial: String? = "n",
    val trial_available: String? = "n",
    val trial_seconds: Int? = 0,
    val trial_minutes: Int? = 0,
    val trial_total: Int? = 0,
    val trial_used: Int? = 0,
    val trial_remaining: Int? = 0,
    val vip_card_name: String? = "",
    val error_tips: String? = ""
) {
    fun avatarUrl(): String = firstNotBlank(avatar_url, avatar)

    fun displayName(): String = firstNotBlank(username, nickname, name, title)

    /**
     * A null status is not in the list, so it yields false; any value outside this fixed set, such
     * as "0", is also false.
     */
    fun isLive(): Boolean = status in listOf("online", "1", "Y", "y", "live", "直播中")

    /** 没有可用线路时，退回到单个 stream 地址 */
    fun streamLines(): List<StreamLineBean> {
        // Lines whose url is null or empty are dropped before the check.
        val listLines = streams.orEmpty().filter { !it.url.isNullOrEmpty() }
        if (listLines.isNotEmpty()) return listLines
        // A non-empty stream becomes a single line named "线路1"; a null or empty stream gives an
        // empty list.
        return stream?.takeIf { it.isNotEmpty() }?.let {
            listOf(StreamLineBean("线路1", it))
        } ?: emptyList()
    }

    /**
     * Takes the first non-null value, so viewers_count = 0 with viewers = 12 returns 0.
     */
    fun viewerCount(): Int = viewers_count ?: viewers ?: online_num ?: 0
}
