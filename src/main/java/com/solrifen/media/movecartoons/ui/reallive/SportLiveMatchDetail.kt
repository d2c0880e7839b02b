package com.solrifen.media.movecartoons.ui.reallive

/**
 * 直播比赛详情的数据模型
 * 包含：比赛名称、在线人数、主客队（含比分）、比赛阶段
 */
data class SportLiveMatchDetail(
    val matchTitle: String = "",      // 比赛名称
    val viewers: Int = 0,             // 在线人数
    val homeTeamLogo: String = "",
    val homeTeamName: String = "",
    val awayTeamLogo: String = "",
    val awayTeamName: String = "",
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    val period: String = ""           // 比赛阶段
)
