/*
 * Carries watch permission and trial state: the flags are strings that default to "n" or "none",
 * and each trial counter defaults to zero when absent.
 */
package com.solrifen.media.movecartoons.bean.response

data class LiveWatchBean(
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
)
