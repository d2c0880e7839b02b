/*
 * Bracket root: the active round key plus the list of rounds.
 */
package com.solrifen.media.movecartoons.bean.response

data class KnockoutBracketBean(
    val active_round: String? = "",
    val rounds: List<KnockoutRoundBean>? = null
)
