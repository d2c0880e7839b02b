package com.solrifen.media.movecartoons.ui.index.home

import app.net.HttpApi
import b.a.a.a.u.h
import kotlinx.coroutines.Job

/** The video actions the lists and the feed share: buying with coins, liking and favouriting. */
object HomeDataHelper {
    /** Buys video [id] (the episode [linkId] of a drama) with coins ("movie/buy"). */
    fun doBuyMovie(id: String?, onSuccess: () -> Unit, linkId: String? = null, onError: (h) -> Unit = {}): Job =
        HttpApi.request("movie/buy", Any::class.java, mapOf("id" to id, "link_id" to linkId), { onSuccess() }, onError)

    /**
     * Buys every episode of drama [id] not bought yet ("movie/buyWhole") for at most [maxPrice]
     * coins; the server answers a repeat of [requestId] with the first purchase.
     */
    fun doBuyWhole(id: String?, requestId: String, maxPrice: Long, onSuccess: (WholeBuyBean?) -> Unit, onError: (h) -> Unit): Job =
        HttpApi.request("movie/buyWhole", WholeBuyBean::class.java, mapOf("id" to id, "request_id" to requestId, "max_price" to maxPrice), onSuccess, onError)

    /** Likes or unlikes video [id] ("movie/doLove"); the answer's `status` is the new state. */
    fun doLove(id: String?, type: String, source: String, onSuccess: (Any?) -> Unit, onError: (Exception) -> Unit, linkId: String?): Job =
        HttpApi.request("movie/doLove", Map::class.java, mapOf("id" to id, "type" to type, "source" to source, "link_id" to linkId), onSuccess, onError)

    /** Favourites or unfavourites video [id] ("movie/doFavorite"); the answer's `status` is the new state. */
    fun doFavorite(id: String?, onSuccess: (Any?) -> Unit, onError: (Exception) -> Unit): Job =
        HttpApi.request("movie/doFavorite", Map::class.java, mapOf("id" to id), onSuccess, onError)

    /** What buying a whole drama bought. */
    class WholeBuyBean {
        var purchased_link_ids: List<String>? = null
    }
}
