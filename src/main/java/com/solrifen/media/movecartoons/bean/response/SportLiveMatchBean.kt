/*
 * Read-only live match summary: team logos, names, integer scores, period, stage and viewers, each
 * defaulting to empty or zero.
 */
package com.solrifen.media.movecartoons.bean.response

data class SportLiveMatchBean(
    val id: String = "",
    val thumbnailUrl: String = "",
    val homeTeamLogo: String = "",
    val homeTeamName: String = "",
    val awayTeamLogo: String = "",
    val awayTeamName: String = "",
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    val period: String = "",
    val stage: String = "",
    val viewers: Int = 0
)
