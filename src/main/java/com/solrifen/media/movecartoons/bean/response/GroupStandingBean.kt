package com.solrifen.media.movecartoons.bean.response

/** One group of the group stage: its name and its teams' standings. */
data class GroupStandingBean(
    val groupName: String = "",
    val teams: List<TeamStandingBean> = emptyList(),
)
