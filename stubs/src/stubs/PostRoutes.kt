// Part of the API stand-in (see ApiServer): the community's posts. A post's files can be viewed
// when it is free, by a VIP for a VIP post, or once bought with coins; likes and favourites are
// kept per post, and the follows are the video tab's (user/doFollow). A video file plays one of
// the video tab's playlists.
package stubs

import org.json.JSONArray
import org.json.JSONObject

internal fun ApiServer.postRoutes() {
    val posts = state.getJSONObject("posts")
    val user = state.getJSONObject("user")
    fun list(name: String) = posts.getJSONArray(name)
    fun has(name: String, id: String) = (0 until list(name).length()).any { list(name).getString(it) == id }
    fun post(id: String?) = posts.getJSONArray("items").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        .firstOrNull { it.getString("id") == id } ?: throw ApiServer.Refused("NOT_FOUND", "帖子不存在")
    fun canView(entry: JSONObject) = when (entry.getString("pay_type")) {
        "free" -> true
        "vip" -> user.getString("is_vip") == "y"
        else -> has("bought", entry.getString("id"))
    }

    route("post/detail") { params ->
        val entry = post(params["id"])
        val id = entry.getString("id")
        val follows = state.getJSONObject("movie").getJSONArray("follows")
        val author = entry.getJSONObject("user")
        JSONObject(entry.toString())
            .put("files", JSONArray(entry.getJSONArray("files").let { a -> (0 until a.length()).map { JSONObject(a.getJSONObject(it).toString()).put("image", imageUrl(a.getJSONObject(it).getString("image")))
                .also { file -> file.optString("video").takeIf(String::isNotEmpty)?.let { file.put("video_link", url.removeSuffix("api/") + "movie/$it.m3u8") } } } }))
            .put("user", JSONObject(author.toString()).put("is_follow", if ((0 until follows.length()).any { follows.getString(it) == author.getString("id") }) "y" else "n"))
            .put("love", (entry.getInt("love") + if (has("loves", id)) 1 else 0).toString())
            .put("has_love", if (has("loves", id)) "y" else "n").put("has_favorite", if (has("favorites", id)) "y" else "n")
            .put("can_view", if (canView(entry)) "y" else "n")
    }
    route("post/doLove") { params -> JSONObject().put("status", if (list("loves").toggle(post(params["id"]).getString("id"))) "y" else "n") }
    route("post/doFavorite") { params -> JSONObject().put("status", if (list("favorites").toggle(post(params["id"]).getString("id"))) "y" else "n") }
    route("post/buy") { params ->
        val entry = post(params["id"])
        if (canView(entry)) return@route null
        val balance = user.getString("balance").toInt()
        val price = entry.getString("money").toInt()
        if (balance < price) throw ApiServer.Refused("NO_MONEY", "余额不足")
        user.put("balance", (balance - price).toString())
        list("bought").put(entry.getString("id"))
        null
    }
}
