/*
 * Top-level tournament payload; every field is nullable, so missing sections arrive as null or an
 * empty string.
 */
package com.solrifen.media.movecartoons.bean.response

data class WorldCupResponseBean(
    val league:           WorldCupLeagueBean?            = null,
    val group_stage:      List<WorldCupGroupBean>?       = null,
    val wildcard_rankings: List<WorldCupTeamBean>?       = null,
    val knockout:         KnockoutBracketBean?           = null,
    val fixtures:         List<WorldCupFixtureBean>?     = null,
    val rounds:           List<Any>?                     = null,
    val synced_at:        String?                        = "",
)
