/*
 * Holds one activity entry with every field a nullable string, and derives a key from its
 * identifiers.
 */
package com.solrifen.media.movecartoons.bean.response

data class MineActivityBean(
    val id: String? = null,
    val name: String? = null,
    val code: String? = null,
    val img: String? = null,
    val target: String? = null,
    val start_at: String? = null,
    val end_at: String? = null,
    val remaining_seconds: String? = null,
    val is_ad: String? = null,
    val clickable: String? = null
) {
    fun getStableKey(): String {
        // Falls back from a non-blank id to a non-blank code, then to img even if blank, then to
        // empty; e.g. a blank id with code "a1" gives "a1".
        return id?.takeIf { it.isNotBlank() }
            ?: code?.takeIf { it.isNotBlank() }
            ?: img
            ?: ""
    }
}
