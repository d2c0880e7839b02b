/*
 * Holds one match ready for display, with placeholder team names, dash scores and empty logos by
 * default.
 */
package com.solrifen.media.movecartoons.bean.response

data class KnMatch(
    val homeName: String = "待定",
    val awayName: String = "待定",
    val homeScore: String = "–",
    val awayScore: String = "–",
    val homeLogo: String = "",
    val awayLogo: String = "",
    val finished: Boolean = false
)
