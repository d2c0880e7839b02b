/*
 * Response record of group, VIP, validity and cache-count fields, each defaulting to zero or an
 * empty string.
 */
package com.solrifen.media.movecartoons.bean.response

data class Shallow(
    val group_end_time: Int = 0,
    val group_id: Int = 0,
    val group_name: String = "",
    val group_rate: Int = 0,
    val is_vip: String = "",
    val validity_period: String = "",
    val cache_num: Int = 0,
    val used_num: Int = 0
)
