/*
 * Maps a display-type string to one of three layouts, falling back to FEED.
 */
package com.solrifen.media.movecartoons.bean.response

enum class ShortDramaDisplayType(private val value: String) {
    FULLSCREEN("fullscreen"),
    BANNER_FEED("banner_feed"),
    FEED("feed");

    companion object {
        private const val TAG = "ShortDramaNav"

        fun parse(value: String?): ShortDramaDisplayType {
            // A null or unknown value, such as "grid", yields FEED.
            return values().firstOrNull { it.value == value } ?: FEED
        }
    }
}
