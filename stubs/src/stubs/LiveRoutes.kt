// Part of the API stand-in (see ApiServer): the live rooms and the sports schedule, standings and
// bracket, with the stream playlists the players fetch. Who may watch follows the user: a VIP
// watches, anyone else gets the room's trial minutes (none: the VIP mask) and the pre-roll ad.
package stubs

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal fun ApiServer.liveRoutes() {
    val live = state.getJSONObject("live")
    fun list(name: String) = live.objects(name)
    /** A stream as a card of the lists, its image made a URL of the image host. */
    fun card(stream: JSONObject) = JSONObject(stream.toString()).put("img", imageUrl(stream.getString("img")))
    fun sportCard(match: JSONObject): JSONObject = JSONObject(match.toString())
        .put("home_logo", imageUrl(match.getString("home_logo"))).put("away_logo", imageUrl(match.getString("away_logo")))
        .put("img_x", imageUrl("cover.png")).put("date", dateOf(match.getInt("day")) + " " + match.getString("time") + ":00")
    fun ads(name: String) = JSONArray(list(name).map { JSONObject(it.toString()).put("content", imageUrl(it.getString("content"))) })
    /** What the user may watch of a room, and the ads a non-VIP sees first. */
    fun watch(detail: JSONObject, trialMinutes: Int): JSONObject {
        val vip = state.getJSONObject("user").getString("is_vip") == "y"
        detail.put("vip_card_name", live.getString("vip_card_name"))
        when {
            vip -> detail.put("can_watch", "y").put("watch_mode", "vip").put("is_trial", "n")
            trialMinutes > 0 -> detail.put("can_watch", "y").put("watch_mode", "trial").put("is_trial", "y").put("trial_minutes", trialMinutes)
            else -> detail.put("can_watch", "n").put("watch_mode", "none").put("is_trial", "n")
                .put("error_tips", "开通${live.getString("vip_card_name")}观看完整直播~")
        }
        if (!vip) detail.put("play_ads", ads("play_ads")).put("play_ad_show_time", live.getString("play_ad_show_time"))
            .put("play_ad_auto_jump", live.getString("play_ad_auto_jump"))
        return detail
    }

    route("live/home") {
        val streams = list("streams").filter(::onAir)
        val blocks = JSONArray(list("blocks").map { block ->
            val ids = block.getJSONArray("ids").let { a -> (0 until a.length()).map { a.getString(it) } }
            JSONObject().put("module_type", block.getString("module_type")).put("title", block.getString("title"))
                .put("list", JSONArray(ids.mapNotNull { id -> streams.firstOrNull { it.getString("id") == id }?.let(::card) }))
        })
        JSONObject().put("top_banner_img", "").put("live_blocks", blocks)
            .put("live_stream", JSONArray(streams.map(::card)))
            .put("sports_live", JSONArray(list("sports").filter(::onAir).map(::sportCard)))
            .put("ads", JSONObject().put("banner", JSONArray()))
    }
    route("live/streamList") { params ->
        val filter = params["filter_id"].orEmpty()
        val streams = list("streams").filter(::onAir).filter {
            filter.isEmpty() || (filter == "new" && it.getString("is_new") == "y") || it.getString("country") == filter
        }
        val size = params["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val lastPage = maxOf(1, (streams.size + size - 1) / size)
        JSONObject().put("items", JSONArray(streams.drop((page - 1) * size).take(size).map(::card)))
            .put("total", streams.size.toString()).put("current_page", page.toString()).put("last_page", lastPage.toString())
    }
    route("live/streamDetail") { params ->
        val stream = list("streams").firstOrNull { it.getString("id") == params["id"] }
            ?: throw ApiServer.Refused("NOT_FOUND", "直播间不存在")
        val detail = card(stream).put("ico_ads", ads("ico_ads"))
        if (onAir(stream)) {
            val address = streamUrl(stream.getString("id"))
            detail.put("stream", address).put("streams", JSONArray()
                .put(JSONObject().put("name", "线路1").put("url", address))
                .put(JSONObject().put("name", "线路2").put("url", "$address?line=2")))
        }
        watch(detail, stream.getInt("trial_minutes"))
    }
    route("live/sportsDetail") { params ->
        val match = list("sports").firstOrNull { it.getString("id") == params["id"] }
            ?: throw ApiServer.Refused("NOT_FOUND", "赛事不存在")
        val detail = sportCard(match).put("ico_ads", ads("ico_ads"))
        if (onAir(match)) {
            val address = streamUrl(match.getString("id"))
            detail.put("live_list", JSONArray().put(JSONObject().put("main_url", address)).put(JSONObject().put("main_url", "$address?line=2")))
        }
        watch(detail, match.getInt("trial_minutes"))
    }
    route("live/sportsSchedule") { params ->
        val date = params["date"].orEmpty()
        val league = params["league_name"].orEmpty()
        val matches = list("sports").filter { dateOf(it.getInt("day")) == date && (league.isEmpty() || it.getString("league_name") == league) }
            .filter { params["status"] == null || it.getInt("status").toString() == params["status"] }
        JSONObject().put("items", JSONArray().put(JSONObject().put("date", date).put("list", JSONArray(matches.map(::sportCard)))))
    }
    route("live/sportsList") { params ->
        val matches = list("sports").filter { params["status"] == null || it.getInt("status").toString() == params["status"] }
            .filter { params["type"] == null || it.getString("type") == params["type"] }
        val size = params["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val ads = ads("ico_ads")
        JSONObject().put("sportsList", JSONArray(matches.drop((page - 1) * size).take(size).map(::sportCard)))
            .put("ads", ads).put("ad", ads.optJSONObject(0))
    }
    route("live/sportsCategories") { live.getJSONArray("sports_categories") }
    route("live/worldCup") {
        // logos are names of the image host, made URLs on the way out
        val cup = JSONObject(live.getJSONObject("world_cup").toString())
        cup.getJSONObject("league").put("logo", imageUrl(cup.getJSONObject("league").getString("logo")))
        val groups = cup.getJSONArray("group_stage")
        for (i in 0 until groups.length()) {
            val teams = groups.getJSONObject(i).getJSONArray("items")
            for (j in 0 until teams.length()) teams.getJSONObject(j).let { it.put("team_logo", imageUrl(it.getString("team_logo"))) }
        }
        cup
    }
}

/** The day [offset] days from today, as the app asks for it (yyyy-MM-dd). */
private fun dateOf(offset: Int): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

/** The records of the array [name]. */
private fun JSONObject.objects(name: String) = getJSONArray(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

/** A stream that is online, or a match in play (status 1). */
private fun onAir(room: JSONObject) = room.optString("status") == "online" || room.optString("status") == "1"

/**
 * A live room's HLS playlist: the last three four-second segments and no end, as a live stream
 * has; 404 for a room that isn't on air.
 */
internal fun ApiServer.livePlaylist(exchange: HttpExchange) {
    val id = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".m3u8")
    val found = synchronized(state) {
        val live = state.getJSONObject("live")
        (live.objects("streams") + live.objects("sports")).any { it.getString("id") == id && onAir(it) }
    }
    if (!found) {
        exchange.sendResponseHeaders(404, -1)
        exchange.close()
        return
    }
    val sequence = System.currentTimeMillis() / 4000
    val playlist = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:$sequence\n")
        for (n in sequence until sequence + 3) append("#EXTINF:4.0,\n$id-$n.ts\n")
    }.toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
    exchange.sendResponseHeaders(200, playlist.size.toLong())
    exchange.responseBody.use { it.write(playlist) }
}

/** The playlist address of a live room on this server. */
internal fun ApiServer.streamUrl(id: String) = url.removeSuffix("api/") + "live/$id.m3u8"
