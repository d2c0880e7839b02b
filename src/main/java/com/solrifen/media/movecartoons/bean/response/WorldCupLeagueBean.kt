/*
 * League header data where every field is nullable and defaults to zero or an empty string.
 */
package com.solrifen.media.movecartoons.bean.response

data class WorldCupLeagueBean(
    val id:       Int?     = 0,
    val name:     String?  = "",
    val name_cn:  String?  = "",
    val season:   Int?     = 0,
    val logo:     String?  = "",
)
