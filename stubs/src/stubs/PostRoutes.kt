// Part of the API stand-in (see ApiServer): the community's posts. A post's files can be viewed
// when it is free, by a VIP for a VIP post, or once bought with coins; likes and favourites are
// kept per post, and the follows are the video tab's (user/doFollow). A video file plays one of
// the video tab's playlists, its preview until the post can be viewed. Comments keep their
// replies; the user comments, replies, likes a comment and deletes their own replies.
package stubs

import org.json.JSONArray
import org.json.JSONObject

internal fun ApiServer.postRoutes() {
    val posts = state.getJSONObject("posts")
    val user = state.getJSONObject("user")
    fun list(name: String) = posts.getJSONArray(name)
    fun has(name: String, id: String) = (0 until list(name).length()).any { list(name).getString(it) == id }
    fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }
    fun post(id: String?) = objects(posts.getJSONArray("items"))
        .firstOrNull { it.getString("id") == id } ?: throw ApiServer.Refused("NOT_FOUND", "帖子不存在")
    fun canView(entry: JSONObject) = when (entry.getString("pay_type")) {
        "free" -> true
        "vip" -> user.getString("is_vip") == "y"
        else -> has("bought", entry.getString("id"))
    }

    fun card(entry: JSONObject) = JSONObject(entry.toString())
        .put("files", JSONArray(entry.getJSONArray("files").let { a -> (0 until a.length()).map { JSONObject(a.getJSONObject(it).toString()).put("image", imageUrl(a.getJSONObject(it).getString("image")))
            .also { file -> file.optString("video").takeIf(String::isNotEmpty)?.let { file.put("video_link", url.removeSuffix("api/") + "movie/$it.m3u8" + if (canView(entry)) "" else "?preview=1") } } } }))

    route("post/home") { posts.getJSONObject("home") }
    // The posts of a block, newest ("new") or most liked ("hot") first, or those whose text holds the keywords.
    route("post/list") { params ->
        val all = objects(posts.getJSONArray("items"))
            .filter { params["block_id"].isNullOrEmpty() || it.optString("block_id") == params["block_id"] }
            .filter { params["keywords"].isNullOrEmpty() || it.getString("content").contains(params["keywords"]!!) }
        val sorted = if (params["order"] == "hot") all.sortedByDescending { it.getInt("love") } else all.sortedByDescending { it.getString("created_at") }
        JSONArray(page(sorted, params).map(::card))
    }
    route("post/detail") { params ->
        val entry = post(params["id"])
        val id = entry.getString("id")
        val follows = state.getJSONObject("movie").getJSONArray("follows")
        val author = entry.getJSONObject("user")
        card(entry)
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

    val comments = posts.getJSONArray("comments")
    val emojis = state.getJSONObject("system").getJSONArray("comment_emojis")
    fun comment(id: String?) = objects(comments).firstOrNull { it.getString("id") == id } ?: throw ApiServer.Refused("NOT_FOUND", "评论不存在")
    fun pictures(names: JSONArray) = JSONArray((0 until names.length()).map { JSONObject().put("url", imageUrl(names.getString(it))) })
    fun gifs(ids: JSONArray) = JSONArray((0 until ids.length()).mapNotNull { i -> objects(emojis).firstOrNull { it.getString("id") == ids.getString(i) } }
        .map { JSONObject().put("id", it.getString("id")).put("url", imageUrl(it.getString("url"))) })
    fun shown(entry: JSONObject, author: String) = JSONObject(entry.toString()).put("images", pictures(entry.getJSONArray("images")))
        .put("gifs", gifs(entry.getJSONArray("gifs"))).put("is_author", if (entry.optString("user_id", entry.optString("from_uid")) == author) "y" else "n")
    fun author(entry: JSONObject) = post(entry.getString("post_id")).getJSONObject("user").getString("id")
    fun shown(entry: JSONObject): JSONObject {
        val id = entry.getString("id")
        val replies = objects(entry.getJSONArray("replies"))
        return shown(entry, author(entry)).apply { remove("replies") }
            .put("love", (entry.getInt("love") + if (has("comment_loves", id)) 1 else 0).toString())
            .put("has_love", if (has("comment_loves", id)) "y" else "n")
            .put("child", JSONArray(replies.take(2).map { shown(it, author(entry)) }))
            .put("child_num", replies.size.toString()).put("has_more_child", if (replies.size > 2) "y" else "n")
    }
    fun words(params: Map<String, String>) = params["content"].orEmpty().also {
        if (it.isBlank() && params["images"].isNullOrEmpty() && params["gifs"].isNullOrEmpty()) throw ApiServer.Refused("EMPTY", "请输入评论内容")
    }
    fun sent(params: Map<String, String>, name: String) = JSONArray(params[name].orEmpty().ifEmpty { "[]" })
    fun nextId() = posts.getInt("next_comment_id").also { posts.put("next_comment_id", it + 1) }.toString()

    route("comment/logs") { params ->
        val all = objects(comments).filter { it.getString("post_id") == params["id"] }
        JSONArray(page(if (params["sort"] == "latest") all.reversed() else all, params, 15).map(::shown))
    }
    route("comment/detail") { params -> shown(comment(params["id"])) }
    route("comment/doLove") { params -> JSONObject().put("status", if (list("comment_loves").toggle(comment(params["id"]).getString("id"))) "y" else "n") }
    route("comment/do") { params ->
        val entry = post(params["id"])
        val comment = JSONObject().put("id", nextId()).put("post_id", entry.getString("id")).put("user_id", user.getString("user_id"))
            .put("nickname", user.getString("nickname")).put("img", user.getString("img")).put("content", words(params))
            .put("label", "刚刚").put("love", 0).put("images", sent(params, "images")).put("gifs", sent(params, "gifs")).put("replies", JSONArray())
        comments.put(comment)
        entry.put("comment", (entry.getString("comment").toInt() + 1).toString())
        shown(comment)
    }
    route("comment/replies") { params ->
        val parent = comment(params["id"])
        val replies = objects(parent.getJSONArray("replies"))
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val last = (replies.size + 9) / 10
        JSONObject().put("comment_id", params["id"]).put("total", replies.size.toString()).put("current_page", page)
            .put("last_page", last).put("page_size", 10).put("has_more", if (page < last) "y" else "n")
            .put("list", JSONArray(replies.drop((page - 1) * 10).take(10).map { shown(it, author(parent)) }))
    }
    // A reply to a comment goes under it; a reply to a reply goes under that reply's comment.
    route("comment/reply") { params ->
        val parent = objects(comments).firstOrNull { it.getString("id") == params["id"] }
            ?: objects(comments).firstOrNull { c -> objects(c.getJSONArray("replies")).any { it.getString("id") == params["id"] } }
            ?: throw ApiServer.Refused("NOT_FOUND", "评论不存在")
        val target = if (parent.getString("id") == params["id"]) null else objects(parent.getJSONArray("replies")).first { it.getString("id") == params["id"] }
        val reply = JSONObject().put("id", nextId()).put("from_uid", user.getString("user_id")).put("from_uname", user.getString("nickname"))
            .put("from_uimg", user.getString("img")).put("to_uid", target?.getString("from_uid") ?: parent.getString("user_id"))
            .put("to_uname", target?.getString("from_uname") ?: parent.getString("nickname")).put("reply_type", if (target == null) "comment" else "reply")
            .put("content", words(params)).put("images", sent(params, "images")).put("gifs", sent(params, "gifs")).put("label", "刚刚")
        parent.getJSONArray("replies").put(reply)
        shown(reply, author(parent))
    }
    route("comment/deleteReply") { params ->
        val parent = objects(comments).firstOrNull { c -> objects(c.getJSONArray("replies")).any { it.getString("id") == params["id"] } }
            ?: throw ApiServer.Refused("NOT_FOUND", "回复不存在")
        val replies = parent.getJSONArray("replies")
        val index = (0 until replies.length()).first { replies.getJSONObject(it).getString("id") == params["id"] }
        if (replies.getJSONObject(index).getString("from_uid") != user.getString("user_id")) throw ApiServer.Refused("NO_RIGHT", "只能删除自己的回复")
        replies.remove(index)
        null
    }
}
