/*
 * One bracket round: key, name, order number and its matches.
 */
package com.solrifen.media.movecartoons.bean.response

data class KnockoutRoundBean(
    val round_key: String? = "",
    val round_name: String? = "",
    val order: Int? = null,
    val items: List<KnockoutMatchBean>? = null
)
