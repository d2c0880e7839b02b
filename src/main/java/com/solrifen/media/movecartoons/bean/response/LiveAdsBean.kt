/*
 * Groups banner ads and icon ads; either list may be null.
 */
package com.solrifen.media.movecartoons.bean.response

data class LiveAdsBean(
    val banner: List<LiveAdBean>? = null,
    val ico_ads: List<LiveAdBean>? = null
)
