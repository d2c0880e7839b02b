/*
 * Date tab entry; label, weekday and selected stay mutable, while id and isToday are fixed.
 */
package com.solrifen.media.movecartoons.bean.response

data class SportDateTabBean(
    val id: String,
    var label: String,
    var weekday: String,
    val isToday: Boolean = false,
    var selected: Boolean = false
)
