/*
 * Describes one anchor card; every field has a default, so a no-argument instance is live with
 * zero viewers.
 */
package com.solrifen.media.movecartoons.bean.response

data class RealLiveAnchorBean(
    val id: String = "",
    val name: String = "",
    val img: String = "",
    val rank: String? = null,
    val is_live: Boolean = true,
    val status_text: String? = "直播中",
    val viewers: Int = 0,
    val avatar: String? = null,
    val country: String? = null,
    val link: String? = null,
)
