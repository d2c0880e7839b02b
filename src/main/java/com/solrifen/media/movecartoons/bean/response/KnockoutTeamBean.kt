/*
 * Holds one team entry with all fields nullable; name and logo default to empty strings.
 */
package com.solrifen.media.movecartoons.bean.response

data class KnockoutTeamBean(
    val team_id: Int? = null,
    val name: String? = "",
    val logo: String? = "",
    val score: Int? = null,
    val source_match_id: String? = null,
    val source_slot: String? = null
)
