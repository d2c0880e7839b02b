/*
 * Describes one team's row in a standings table: position, match counts, goals and points.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * Only logoUrl and recentMatches have defaults, and goalDiff and points are stored as given rather
 * than computed from the other fields.
 */
data class TeamStandingBean(
    val rank: Int,
    val flag: String,
    val logoUrl: String = "",
    val name: String,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val goalsFor: Int,
    val goalsAgainst: Int,
    val goalDiff: Int,
    val points: Int,
    val recentMatches: List<String> = emptyList(),
)
