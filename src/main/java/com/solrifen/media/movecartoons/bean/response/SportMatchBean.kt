/*
 * Declares one sports match row: sponsor, start time, both teams' logos, names and scores, viewer
 * count, status and upcoming date, all defaulted.
 */
package com.solrifen.media.movecartoons.bean.response

data class SportMatchBean(
    val id: String = "",
    val sponsor: String = "",
    val startTime: String = "",
    val homeTeamLogo: String = "",
    val homeTeamName: String = "",
    val awayTeamLogo: String = "",
    val awayTeamName: String = "",
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    val viewers: Int = 0,
    val status: MatchStatus = MatchStatus.UPCOMING,
    val upcomingDate: String = ""
)
