/*
 * One tournament group: two text labels and its team list, which defaults to null.
 */
package com.solrifen.media.movecartoons.bean.response

data class WorldCupGroupBean(
    val group:      String?             = "",
    val group_name: String?             = "",
    val items:      List<WorldCupTeamBean>? = null,
)
