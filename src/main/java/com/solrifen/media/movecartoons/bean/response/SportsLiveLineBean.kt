package com.solrifen.media.movecartoons.bean.response

/** A stream line of a match: its address. */
data class SportsLiveLineBean(
    val main_url: String? = null,
)
