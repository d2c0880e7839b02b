package com.solrifen.media.movecartoons.bean.response

/**
 * 体育卡片
 */
data class SportsCardBean(
    val id: String? = "",
    val item_type: String? = "sports_live",
    val name: String? = "",
    val img_x: String? = "",
    val img_y: String? = "",
    val category: String? = "",
    val click: Int? = 0,
    val ico: String? = "",

    // 赛事信息
    val league_name: String? = "",
    val type: String? = "",
    val type_text: String? = "",
    val home: String? = "",
    val away: String? = "",
    val date: String? = "",

    val league_logo: String? = "",
    val home_logo: String? = "",
    val away_logo: String? = "",

    val home_score: String? = "",
    val away_score: String? = "",
    val score: String? = "",
    val progress: String? = "",
    val status: Int? = 0,
    val status_text: String? = "",

    // 热度
    val viewers_count: Int? = 0,
    val viewers: Int? = 0,
    val online_num: Int? = 0,
    val online: Int? = 0,
    val heat: Int? = 0,
    val cover_img: String? = ""
) {
    // 依次取第一个非空且非零的人数字段，全部为空时返回 0
    fun viewerCount(): Int {
        // The chain skips nulls and zeros, and every field defaults to 0, so a later field is
        // used when the earlier ones are missing. For example, viewers_count = 0 with heat = 500
        // returns 500.
        return (listOf(viewers_count, viewers, online_num, online, heat)
            .firstOrNull { it != null && it != 0 }
            ?: 0)
    }
}
