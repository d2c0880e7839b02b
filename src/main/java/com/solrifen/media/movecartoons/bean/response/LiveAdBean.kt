/*
 * Holds one ad entry; imageUrl returns img if non-empty, otherwise content, otherwise an empty
 * string.
 */
package com.solrifen.media.movecartoons.bean.response

data class LiveAdBean(
    val img: String? = "",
    val content: String? = "",
    val url: String? = "",
    val link: String? = "",
    val name: String? = "",
    val time: String? = "",
    val auto_jump: String? = ""
) {
    fun imageUrl(): String = listOf(img, content).firstOrNull { !it.isNullOrEmpty() }.orEmpty()
}
