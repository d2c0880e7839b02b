/*
 * Holds a live home response in which the same content may arrive under several alternative keys,
 * each nullable with a default. The two accessor functions pass each group of alternative lists,
 * in a fixed order, to firstNotEmpty and always return a non-null list.
 */
package com.solrifen.media.movecartoons.bean.response

data class LiveHomeBean(
    val ads: LiveAdsBean? = null,
    val top_banner_img: String? = "",
    val live_blocks: List<LiveBlockBean>? = null,
    val blocks: List<LiveBlockBean>? = null,
    val modules: List<LiveBlockBean>? = null,
    val live_stream: List<StreamCardBean>? = null,
    val stream_list: List<StreamCardBean>? = null,
    val live_items: List<StreamCardBean>? = null,
    val sports_live: List<SportsCardBean>? = null,
    val sports_categories: List<SportsCategoryBean>? = null,
    val can_watch: String? = "n",
    val watch_mode: String? = "none",
    val is_trial: String? = "n"
) {
    fun liveBlocks(): List<LiveBlockBean> = firstNotEmpty(live_blocks, blocks, modules)
    fun liveStreamItems(): List<StreamCardBean> = firstNotEmpty(live_stream, stream_list, live_items)
}
