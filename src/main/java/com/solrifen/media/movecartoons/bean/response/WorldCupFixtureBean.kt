/*
 * Holds one match fixture as plain strings: round, stage, time, status, home and away names,
 * scores and logos.
 */
package com.solrifen.media.movecartoons.bean.response

/**
 * Each property defaults to an empty string, but an explicitly passed null is kept.
 */
data class WorldCupFixtureBean(
    val id: String? = "",
    val round_name: String? = "",
    val stage: String? = "",
    val time_label: String? = "",
    val status: String? = "",
    val status_text: String? = "",
    val home: String? = "",
    val away: String? = "",
    val home_en: String? = "",
    val away_en: String? = "",
    val home_cn: String? = "",
    val away_cn: String? = "",
    val home_score: String? = "",
    val away_score: String? = "",
    val score: String? = "",
    val home_logo: String? = "",
    val away_logo: String? = ""
)
