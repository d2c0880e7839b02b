/*
 * Describes one bracket match: its ids, slot index, next match and slot, status texts, optional
 * time label and both teams.
 */
package com.solrifen.media.movecartoons.bean.response

data class KnockoutMatchBean(
    val bracket_match_id: String? = "",
    val fixture_id: Int? = null,
    val slot_index: Int? = null,
    val next_match_id: String? = null,
    val next_slot: String? = null,
    val status: String? = "",
    val status_text: String? = "",
    val time_label: String? = null,
    val home: KnockoutTeamBean? = null,
    val away: KnockoutTeamBean? = null
)
