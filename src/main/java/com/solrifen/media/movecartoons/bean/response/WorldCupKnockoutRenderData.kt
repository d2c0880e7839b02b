/*
 * Bracket layout for drawing: left and right sides each hold a list of rounds, and each round is a
 * list of matches.
 */
package com.solrifen.media.movecartoons.bean.response

data class WorldCupKnockoutRenderData(
    val leftRounds: List<List<KnMatch>>,
    val rightRounds: List<List<KnMatch>>,
    val finalMatch: KnMatch?,
    val thirdMatch: KnMatch?,
    val roundNames: List<String>,
    val roundFinished: List<Boolean> = emptyList()
)
