/*
 * Pairs a love value, kept as a string, with a boolean is_love flag.
 */
package com.solrifen.media.movecartoons.bean.response

data class LoveBean(
    val love: String,
    val is_love: Boolean
)
