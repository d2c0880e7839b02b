/*
 * Holds one team's standings row, with numbers such as points and goals kept as strings.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * All sixteen fields are nullable strings defaulting to empty, so callers must parse numbers and
 * handle both null and empty.
 */
data class WorldCupTeamBean(
    val rank: String? = "",
    val team_id: String? = "",
    val team_name: String? = "",
    val team_name_en: String? = "",
    val team_name_cn: String? = "",
    val team_logo: String? = "",
    val points: String? = "",
    val played: String? = "",
    val win: String? = "",
    val draw: String? = "",
    val lose: String? = "",
    val goals_for: String? = "",
    val goals_against: String? = "",
    val goals_diff: String? = "",
    val form: String? = "",
    val description: String? = ""
)
