package com.solrifen.media.movecartoons.bean.response

/** One page of sports cards, with the ads of the list and the day's recommended ad. */
data class SportsListBean(
    val sportsList: List<SportsCardBean>? = null,
    val ads: List<LiveAdBean>? = null,
    val ad: LiveAdBean? = null,
)
