/*
 * Represents a filter tab whose mutable selected flag can be toggled in place.
 */
package com.solrifen.media.movecartoons.bean.response

data class RealLiveFilterBean(
    val id: String = "",
    val name: String = "",
    var selected: Boolean = false,
)
