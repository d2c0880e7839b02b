/*
 * Holds the detail of one sports match as read from a response: teams, scores, status, live lines,
 * ad lists and watch or trial flags. viewerCount reduces several optional audience fields to a
 * single number.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * Every field is nullable with a default, so an absent value keeps its default while an explicit
 * null stays null; string flags such as can_watch default to "n".
 */
data class SportsDetailBean(
    val id: String? = "",
    val name: String? = "",
    val img_x: String? = "",
    val league_name: String? = "",
    val home: String? = "",
    val away: String? = "",
    val home_logo: String? = "",
    val away_logo: String? = "",
    val home_score: String? = "",
    val away_score: String? = "",
    val score: String? = "",
    val progress: String? = "",
    val status: Int? = 0,
    val status_text: String? = "",
    val viewers_count: Int? = 0,
    val viewers: Int? = 0,
    val online_num: Int? = 0,
    val online: Int? = 0,
    val heat: Int? = 0,
    val live_list: List<SportsLiveLineBean>? = null,
    val ad: LiveAdBean? = null,
    val ads: List<LiveAdBean>? = null,
    val ico_ads: List<LiveAdBean>? = null,
    val play_ads: List<LiveAdBean>? = null,
    val play_ad_show_time: String? = "5",
    val play_ad_auto_jump: String? = "n",
    val can_watch: String? = "n",
    val watch_mode: String? = "none",
    val is_trial: String? = "n",
    val trial_available: String? = "n",
    val trial_minutes: Int? = 0,
    val trial_seconds: Int? = 0,
    val trial_remaining: Int? = 0,
    val vip_card_name: String? = "",
    val error_tips: String? = ""
) {
    /**
     * Returns the first non-null of viewers_count, viewers, online_num, online and heat, else 0.
     * Zero counts as present, so viewers_count = 0 with viewers = 120 gives 0, not 120.
     */
    fun viewerCount(): Int {
        return viewers_count ?: viewers ?: online_num ?: online ?: heat ?: 0
    }
}
