// Part of the API stand-in (see ApiServer): the video tab's lists and the feed's videos and dramas,
// with likes, favourites, history, comments, sharing, purchases with coins and the shop orders,
// and the video playlists the players fetch. A video plays in full when it is free, when the user
// is VIP for a VIP video, or once bought; otherwise only its preview plays.
package stubs

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject

/** One page of [list] by the "page" and "page_size" parameters ([defaultSize] when none is sent). */
internal fun page(list: List<JSONObject>, params: Map<String, String>, defaultSize: Int = 20): List<JSONObject> {
    val size = params["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: defaultSize
    val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    return list.drop((page - 1) * size).take(size)
}

internal fun ApiServer.movieRoutes() {
    val movie = state.getJSONObject("movie")
    val user = state.getJSONObject("user")
    fun objects(name: String) = movie.getJSONArray(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    fun ids(name: String) = movie.getJSONArray(name).let { a -> (0 until a.length()).map { a.getString(it) } }
    fun video(id: String?) = objects("videos").firstOrNull { it.getString("id") == id } ?: throw ApiServer.Refused("NOT_FOUND", "视频不存在")
    fun card(video: JSONObject) = JSONObject(video.toString()).put("img_x", imageUrl(video.getString("img_x")))
        .put("love_count", video.getInt("love_count").toString())
    fun bought(key: String) = ids("bought").contains(key)
    /** Who uploaded [video]: its category's account. */
    fun uploader(video: JSONObject) = "up_" + video.optString("category", video.getString("position"))
    fun vip() = user.getString("is_vip") == "y"
    /** Whether the user may watch [episode] (or the video itself) in full, and if not, why. */
    fun access(video: JSONObject, episode: JSONObject?): String {
        val type = episode?.getString("type") ?: video.getString("pay_type")
        return when {
            type == "free" -> "none"
            bought(video.getString("id") + ":" + (episode?.getString("id") ?: "")) -> "none"
            type == "vip" -> if (vip()) "none" else "need_vip"
            else -> "need_buy"
        }
    }
    fun toggle(list: String, id: String?, count: String): JSONObject {
        val entry = video(id)
        val added = movie.getJSONArray(list).toggle(id)
        entry.put(count, entry.getInt(count) + if (added) 1 else -1)
        return JSONObject().put("status", if (added) "y" else "n").put(count, entry.getInt(count).toString())
    }
    fun takeCoins(price: Int) {
        val balance = user.getString("balance").toInt()
        if (balance < price) throw ApiServer.Refused("NO_MONEY", "余额不足")
        user.put("balance", (balance - price).toString())
    }

    route("movie/navigation") { params ->
        movie.getJSONObject("navigation").optJSONObject(params["position"].orEmpty()) ?: throw ApiServer.Refused("NOT_FOUND", "没有这个频道")
    }
    route("movie/search") { params ->
        val found = objects("videos").filter { it.getString("position") == (params["position"] ?: "douyin") }
            .filter { it.getString("name").contains(params["keywords"].orEmpty()) }
            .filter { params["category"] == null || it.getString("category") == params["category"] }
            .let { list -> if (params["order"] == "hot") list.sortedByDescending { it.getInt("love_count") } else list }
        JSONArray(page(found, params).map(::card))
    }
    route("kingkong/block") { params ->
        // the search home of a position: its most liked and its newest videos; the feed's videos are short ones
        val videos = objects("videos").filter { it.getString("position") == params["id"] }
        fun module(id: String, name: String, list: List<JSONObject>) = JSONObject().put("id", "${params["id"]}_$id").put("name", name)
            .put("style", "4").put("items", JSONArray(list.map { card(it).put("canvas", if (it.getString("position") == "douyin") "short" else "long") }))
        JSONObject().put("name", params["id"]).put("code", params["id"]).put("block_items", JSONArray()
            .put(module("hot", "热门", videos.sortedByDescending { it.getInt("love_count") })).put(module("new", "最新", videos.reversed())))
    }
    route("movie/home") { params ->
        JSONObject().put("code", params["code"]).put("block", JSONArray().put(JSONObject().put("filter", JSONObject().put("order", "hot").toString())))
    }
    route("movie/shortList") { params ->
        val tab = params["sub_tab_id"] ?: params["tab_id"]
        val dramas = objects("videos").filter { it.getString("position") == "short" && it.getJSONArray("tabs").toString().contains("\"$tab\"") }
        val shown = page(dramas, params)
        val size = params["page_size"]?.toIntOrNull() ?: 20
        JSONObject().put("items", JSONArray(shown.map(::card))).put("banners", JSONArray(dramas.take(2).map(::card)))
            .put("has_more", (params["page"]?.toIntOrNull() ?: 1) * size < dramas.size)
    }
    route("movie/detail") { params ->
        val entry = video(params["id"])
        val detail = card(entry)
        val episodes = entry.optJSONArray("links")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()
        val episode = episodes.firstOrNull { it.getString("id") == params["link_id"] } ?: episodes.firstOrNull()
        val error = access(entry, episode)
        val id = entry.getString("id")
        val address = url.removeSuffix("api/") + "movie/$id${episode?.let { "-" + it.getString("id") }.orEmpty()}.m3u8"
        detail.put("has_love", if (ids("loves").contains(id)) "y" else "n").put("has_favorite", if (ids("favorites").contains(id)) "y" else "n")
            .put("favorite", entry.getInt("favorite").toString()).put("play_error_type", error)
            .put("play_error", if (error == "need_vip") "开通会员观看完整版" else if (error == "need_buy") "购买后观看完整版" else "")
            .put("play_links", JSONArray().put(JSONObject().put("id", "1").put("name", "线路1").put("m3u8_url", address).put("preview_m3u8_url", "$address?preview=1"))
                .put(JSONObject().put("id", "2").put("name", "线路2").put("m3u8_url", "$address?line=2").put("preview_m3u8_url", "$address?preview=1&line=2")))
            .put("video_user", JSONObject().put("id", uploader(entry))).put("is_follow", if (ids("follows").contains(uploader(entry))) "y" else "n")
            .put("share_info", movie.getJSONObject("share_info"))
        if (episodes.isNotEmpty()) {
            val unbought = episodes.filter { it.getString("type") != "free" && !bought("$id:" + it.getString("id")) }
            detail.put("is_more_link", "y").put("money", episode!!.getString("fee"))
                .put("links", JSONArray(episodes.map { JSONObject(it.toString()).put("is_selected", if (it === episode) "y" else "n") }))
                .put("whole_price", (unbought.size * entry.getInt("whole_episode_price")).toString()).put("whole_unbought_count", unbought.size)
        }
        detail
    }
    route("movie/love") { params -> JSONArray(page(ids("loves").map { card(video(it)) }.filter { it.getString("position") == params["position"] }, params)) }
    route("movie/favorite") { params -> JSONArray(page(ids("favorites").map { card(video(it)) }.filter { it.getString("position") == params["position"] }, params)) }
    route("movie/doLove") { params -> toggle("loves", params["id"], "love_count") }
    route("movie/doFavorite") { params -> toggle("favorites", params["id"], "favorite") }
    route("movie/play") { params ->
        movie.getJSONArray("history").put(JSONObject().put("id", params["id"]).put("type", params["type"]).put("time", params["time"]))
        null
    }
    route("movie/history") { params ->
        val history = objects("history").map { it.getString("id") }.distinct().reversed()
        JSONArray(page(history.map { card(video(it)) }, params))
    }
    route("user/doFollow") { params -> JSONObject().put("status", if (movie.getJSONArray("follows").toggle(params["id"])) "y" else "n") }
    route("movie/doDownload") { params ->
        val entry = video(params["id"])
        if (access(entry, null) != "none") throw ApiServer.Refused("NO_RIGHT", "购买或开通会员后可缓存")
        JSONObject().put("name", entry.getString("name")).put("img_x", imageUrl(entry.getString("img_x")))
            .put("m3u8_url", url.removeSuffix("api/") + "movie/" + entry.getString("id") + ".m3u8")
    }
    route("movie/buy") { params ->
        val entry = video(params["id"])
        val episode = entry.optJSONArray("links")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            ?.firstOrNull { it.getString("id") == params["link_id"] }
        if (access(entry, episode) == "none") return@route null
        takeCoins((episode?.getString("fee") ?: entry.getString("money")).toInt())
        movie.getJSONArray("bought").put(entry.getString("id") + ":" + (episode?.getString("id") ?: ""))
        null
    }
    route("movie/buyWhole") { params ->
        movie.optJSONObject("whole_requests")?.optJSONObject(params["request_id"].orEmpty())?.let { return@route it }
        val entry = video(params["id"])
        val id = entry.getString("id")
        val episodes = entry.getJSONArray("links").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        val unbought = episodes.filter { it.getString("type") != "free" && !bought("$id:" + it.getString("id")) }
        val price = unbought.size * entry.getInt("whole_episode_price")
        if (price > (params["max_price"]?.toIntOrNull() ?: 0)) throw ApiServer.Refused("PRICE_CHANGED", "价格已变化")
        takeCoins(price)
        unbought.forEach { movie.getJSONArray("bought").put("$id:" + it.getString("id")) }
        val answer = JSONObject().put("purchased_link_ids", JSONArray(unbought.map { it.getString("id") }))
        if (!movie.has("whole_requests")) movie.put("whole_requests", JSONObject())
        movie.getJSONObject("whole_requests").put(params["request_id"].orEmpty(), answer)
        answer
    }
    route("contentStart/report") { params -> movie.getJSONArray("start_reports").put(JSONObject(params)); JSONObject().put("counted", true) }
    route("comment/list") { params -> JSONArray(page(objects("comments").filter { it.getString("video_id") == params["id"] }, params)) }
    route("user/shareInfo") { movie.getJSONObject("share_info") }
    route("user/rechargeInfo") { JSONObject(movie.getJSONObject("recharge").toString()).put("balance", user.getString("balance")) }
    route("user/recharge") { params -> JSONObject().put("type", "alipay").put("url", "order=${params["product_id"]}&payment=${params["payment"]}") }
    route("user/vipInfo") { movie.getJSONObject("vip_shop") }
    route("user/buyVip") { params -> JSONObject().put("type", "alipay").put("url", "order=${params["group_id"]}&payment=${params["payment"]}") }
}

/**
 * A video's HLS playlist: 60 seconds in four-second segments, or its 12-second preview
 * (`?preview=1`), ending as a video on demand does.
 */
internal fun videoPlaylist(exchange: HttpExchange) {
    val name = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".m3u8")
    val segments = if (exchange.requestURI.query?.contains("preview=1") == true) 3 else 15
    val playlist = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-PLAYLIST-TYPE:VOD\n")
        for (n in 0 until segments) append("#EXTINF:4.0,\n$name-$n.ts\n")
        append("#EXT-X-ENDLIST\n")
    }.toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
    exchange.sendResponseHeaders(200, playlist.size.toLong())
    exchange.responseBody.use { it.write(playlist) }
}
