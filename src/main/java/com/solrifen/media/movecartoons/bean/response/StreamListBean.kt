package com.solrifen.media.movecartoons.bean.response

/**
 * Paging values arrive as strings, not numbers. Cards may come in either items or list, and
 * streamItems reads both through firstNotEmpty, so callers should use it rather than either field
 * directly.
 */
data class StreamListBean(
    val ads       : List<StreamAdBean>? = null,
    val live_block: LiveBlockBean? = null,
    val items     : List<StreamCardBean>? = null,
    val list      : List<StreamCardBean>? = null,
    val total     : String? = null,
    val current_page: String? = null,
    val last_page : String? = null,
) {
    /** Ads, or an empty list when absent */
    fun adList(): List<StreamAdBean> = ads ?: emptyList()

    /** Live block — may be null */
    fun liveBlock(): LiveBlockBean? = live_block

    /** Stream cards taken from items or list via firstNotEmpty */
    fun streamItems(): List<StreamCardBean> = firstNotEmpty(items, list)
}
