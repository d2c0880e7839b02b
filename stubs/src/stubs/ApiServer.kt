// Stand-in for the app's backend API, which can't be had: a small HTTP server on this machine,
// seeded from stubs/data/api.json, answering the paths the app requests in the envelope that
// app.net.HttpApi reads ({"code": 0 | "ERROR_CODE", "msg": …, "data": …}), and the images of
// stubs/data/images the way the app's image URLs carry them.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer(seed: File = File("stubs/data/api.json"), private val imagesDir: File = File("stubs/data/images")) {
    /** The server's state: what the seed file holds, changed by the requests. */
    val state = JSONObject(seed.readText())
    private val uploads = HashMap<String, ByteArray>()

    /** The paths requested, in order. */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** How many of the next requests to refuse, as a busy server would (a test sets it). */
    @Volatile
    var failNext = 0

    /** A refusal that the app gets as an error with this code. */
    class Refused(val code: String, message: String) : Exception(message)

    private val routes = HashMap<String, (Map<String, String>) -> Any?>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL to point the app at (the system property api.url). */
    val url: String get() = "http://localhost:${server.address.port}/api/"

    init {
        route("user/info") { state.getJSONObject("user") }
        route("user/sign30LogList") { params -> page(state.getJSONArray("sign_logs"), params) }
        route("user/creditLogList") { params -> page(state.getJSONArray("credit_logs"), params) }
        route("system/info") {
            val system = state.getJSONObject("system")
            val emojis = system.getJSONArray("comment_emojis")
            JSONObject(system.toString()).put("upload_image_url", url.removeSuffix("api/") + system.getString("upload_image_url"))
                .put("comment_emojis", JSONArray((0 until emojis.length()).map { JSONObject(emojis.getJSONObject(it).toString()).put("url", imageUrl(emojis.getJSONObject(it).getString("url"))) }))
        }
        route("user/signExchangeList") { exchangeList() }
        route("user/doSignExchange") { params -> exchange(params["exchange_id"]) }
        route("message/interactList") { params ->
            val messages = state.getJSONArray("messages")
            val channel = JSONArray()
            for (i in 0 until messages.length()) {
                if (messages.getJSONObject(i).getString("channel") == params["channel"]) channel.put(messages.get(i))
            }
            val page = page(channel, params)
            val shown = (params["page"]?.toIntOrNull() ?: 1) * (params["page_size"]?.toIntOrNull() ?: 20)
            page.put("has_more", if (shown < channel.length()) "y" else "n")
        }
        route("message/interactRead") { params ->
            val messages = state.getJSONArray("messages")
            val unread = HashMap<String, Int>()
            for (i in 0 until messages.length()) {
                val message = messages.getJSONObject(i)
                if (message.getString("id") == params["id"]) message.put("is_read", "y")
                if (message.getString("is_read") != "y") unread.merge(message.getString("channel"), 1, Int::plus)
            }
            JSONObject().put("comment", unread["comment"] ?: 0).put("like", unread["like"] ?: 0)
        }
        route("system/track") { params -> state.getJSONArray("tracks").put(JSONObject(params)); null }
        route("novel/chapterDetail") { params ->
            val detail = state.getJSONObject("novel_chapters").optJSONObject(params["id"].orEmpty()) ?: throw Refused("NOT_FOUND", "章节不存在")
            // a locked chapter is sent to a VIP (VIP chapters) or bought with coins on the way
            val chapter = detail.getJSONObject("chapter")
            val user = state.getJSONObject("user")
            if (chapter.getString("can_view") != "y") when {
                chapter.getString("type") == "vip" -> if (user.getString("is_vip") != "y") throw Refused("NOT_VIP", "开通会员后收听")
                user.getString("balance").toInt() < chapter.getString("money").toInt() -> throw Refused("NO_MONEY", "余额不足")
                else -> {
                    addToUser("balance", -chapter.getString("money").toInt())
                    chapter.put("can_view", "y")
                }
            }
            detail
        }
        route("novel/detail") { params ->
            // a novel with its chapters as they stand now (a bought chapter can be viewed)
            val novel = state.getJSONObject("novels").optJSONObject(params["id"].orEmpty()) ?: throw Refused("NOT_FOUND", "小说不存在")
            val chapters = novel.getJSONArray("chapter")
            JSONObject(novel.toString()).put("img", imageUrl(novel.getString("img")))
                .put("chapter", JSONArray((0 until chapters.length()).map { state.getJSONObject("novel_chapters").getJSONObject(chapters.getString(it)).getJSONObject("chapter") }))
        }
        route("book/play") { params -> state.getJSONArray("play_history").put(JSONObject(params)); null }
        route("novel/home") { params ->
            // the home of a menu (novel or comics) comes whole on page 1; later pages are empty
            val home = state.getJSONObject("novel_home").optJSONObject(params["code"].orEmpty())
            if (home == null || (params["page"]?.toIntOrNull() ?: 1) > 1) JSONObject().put("block", JSONArray()) else home
        }
        route("comics/search") { params ->
            // the comics of the comics home's blocks whose names hold the keywords, 20 a page
            val blocks = state.getJSONObject("novel_home").getJSONObject("comics").getJSONArray("block")
            val comics = (0 until blocks.length()).flatMap { b -> blocks.getJSONObject(b).getJSONArray("items").let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
                .distinctBy { it.getString("id") }.filter { it.getString("name").contains(params["keywords"].orEmpty()) }
            val page = params["page"]?.toIntOrNull() ?: 1
            JSONArray(comics.drop((page - 1) * 20).take(20).map { JSONObject(it.toString()).put("category", it.optString("category_name")) })
        }
        welfareRoutes()
        liveRoutes()
        movieRoutes()
        postRoutes()
        server.createContext("/api/") { exchange -> answer(exchange) }
        server.createContext("/live/") { exchange -> livePlaylist(exchange) }
        server.createContext("/movie/") { exchange -> videoPlaylist(exchange) }
        server.createContext("/v1/image/") { exchange -> image(exchange) }
        server.createContext("/upload/") { exchange -> upload(exchange) }
        server.start()
    }

    fun route(path: String, handler: (Map<String, String>) -> Any?) {
        routes[path] = handler
    }

    fun stop() = server.stop(0)

    internal fun points() = state.getJSONObject("user").optString("integral", "0").toInt()

    /** The VIP cards that points buy, each saying whether the user can take it now. */
    private fun exchangeList(): JSONObject {
        val items = state.getJSONArray("exchange_items")
        val list = JSONArray()
        for (i in 0 until items.length()) {
            val item = JSONObject(items.getJSONObject(i).toString())
            val affordable = points() >= item.getString("required_points").toInt()
            val left = item.getString("monthly_used").toInt() < item.getString("monthly_limit").toInt()
            list.put(item.put("can_exchange", if (affordable && left) "1" else "0"))
        }
        return JSONObject().put("user_points", points().toString()).put("now_points_total", points().toString())
            .put("rule_text", state.getJSONArray("exchange_rules")).put("list", list)
    }

    /** Takes the card's points and adds its VIP days; refused when points or the month's count run short. */
    private fun exchange(id: String?): JSONObject {
        val items = state.getJSONArray("exchange_items")
        val item = (0 until items.length()).map { items.getJSONObject(it) }.firstOrNull { it.getString("id") == id }
            ?: throw Refused("NOT_FOUND", "兑换项不存在")
        val cost = item.getString("required_points").toInt()
        if (points() < cost) throw Refused("POINTS_SHORT", "积分不足")
        if (item.getString("monthly_used").toInt() >= item.getString("monthly_limit").toInt()) {
            throw Refused("MONTHLY_LIMIT", "本月兑换次数已达上限")
        }
        val user = state.getJSONObject("user")
        val days = item.getString("vip_days").toInt()
        user.put("integral", (points() - cost).toString())
            .put("vip_days", (user.optString("vip_days", "0").toInt() + days).toString()).put("is_vip", "y")
        item.put("monthly_used", (item.getString("monthly_used").toInt() + 1).toString())
        state.getJSONArray("credit_logs").put(
            JSONObject().put("type", "2").put("remark", "兑换${days}天会员").put("num", "-$cost")
                .put("created_at", (System.currentTimeMillis() / 1000).toString()).put("label", "")
        )
        return JSONObject().put("user_points", points().toString())
    }

    /** One page of [items] by the "page" and "page_size" parameters, as {total, list}. */
    private fun page(items: JSONArray, params: Map<String, String>): JSONObject {
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = params["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val list = JSONArray()
        for (i in (page - 1) * size until minOf(page * size, items.length())) list.put(items.get(i))
        return JSONObject().put("total", items.length().toString()).put("list", list)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        requests += path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = (listOfNotNull(exchange.requestURI.rawQuery, body).joinToString("&"))
            .split('&').filter { '=' in it }
            .associate { it.substringBefore('=').decode() to it.substringAfter('=').decode() }
        val envelope = JSONObject()
        val handler = routes[path]
        try {
            if (handler == null) throw Refused("NOT_FOUND", "no such path: $path")
            if (failNext > 0) { failNext--; throw Refused("BUSY", "服务繁忙") }
            val data = synchronized(state) { handler(params) }
            envelope.put("code", 0).put("msg", "").put("data", data ?: JSONObject.NULL)
        } catch (e: Refused) {
            envelope.put("code", e.code).put("msg", e.message)
        }
        val bytes = envelope.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The image CDN: each image of stubs/data/images (or uploaded) sent as the app's image URLs
     * carry them, a six-byte header followed by the bytes XOR 0xA3.
     */
    private fun image(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfterLast('/')
        val file = File(imagesDir, name)
        val image = uploads[name] ?: if (file.isFile) file.readBytes() else null
        if (image == null) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        val header = byteArrayOf(0x88.toByte(), 0xA8.toByte(), 0x30, 0xCB.toByte(), 0x10, 0x76)
        val bytes = header + image.map { (it.toInt() xor 0xA3).toByte() }.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The image server's upload (system info's upload_image_url, whose key it checks): keeps the
     * multipart's file part and answers with the name the CDN serves it under.
     */
    private fun upload(exchange: HttpExchange) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=")
        val parts = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1).split("--$boundary")
        fun part(name: String) = parts.firstOrNull { "name=\"$name\"" in it }?.substringAfter("\r\n\r\n")?.removeSuffix("\r\n")
        val key = state.getJSONObject("system").getString("upload_image_url").substringAfter("key=")
        val file = part("file")
        val answer = JSONObject()
        if (part("key") == key && file != null) {
            val name = "upload${uploads.size + 1}.png"
            uploads[name] = file.toByteArray(Charsets.ISO_8859_1)
            answer.put("fileName", name)
        }
        val bytes = answer.toString().toByteArray()
        exchange.sendResponseHeaders(if (answer.has("fileName")) 200 else 400, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The URL of an image of stubs/data/images. */
    fun imageUrl(name: String) = "http://localhost:${server.address.port}/v1/image/$name"

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")
}

/** Adds [id] to this list of ids, or takes it out; true when it is in the list now. */
internal fun org.json.JSONArray.toggle(id: String?): Boolean {
    val index = (0 until length()).firstOrNull { getString(it) == id }
    if (index == null) put(id) else remove(index)
    return index == null
}
