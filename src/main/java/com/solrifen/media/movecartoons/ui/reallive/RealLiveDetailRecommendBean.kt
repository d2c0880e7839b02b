package com.solrifen.media.movecartoons.ui.reallive

/**
 * Every field defaults to an empty string, so partial construction is allowed.
 */
data class RealLiveDetailRecommendBean(
    val id: String = "",
    val img: String = "",
    val name: String = "",
    val overlayTitle: String = "",
    val overlaySubtitle: String = "",
    val link: String = "",
)
