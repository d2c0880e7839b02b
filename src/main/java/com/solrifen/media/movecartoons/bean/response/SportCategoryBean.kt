/*
 * Sport category keyed by id; selected is a var, so it can change without copying.
 */
package com.solrifen.media.movecartoons.bean.response

data class SportCategoryBean(
    val id: String,
    val name: String,
    var selected: Boolean = false
)
