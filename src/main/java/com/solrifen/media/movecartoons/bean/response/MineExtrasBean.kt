/*
 * Pairs a server time string with an optional list of activity entries.
 */
package com.solrifen.media.movecartoons.bean.response

data class MineExtrasBean(
    val server_time: String? = null,
    val activities: List<MineActivityBean>? = null
)
