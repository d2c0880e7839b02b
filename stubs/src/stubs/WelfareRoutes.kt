// Part of the API stand-in (see ApiServer): the task centre's sign-in, make-up, milestone, task
// and wheel endpoints, and the red-packet rain's rounds, each with the rules the app relies on.
package stubs

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

internal fun ApiServer.welfareRoutes() {
    val sign = state.getJSONObject("sign")
    val items = sign.getJSONArray("items")
    fun item(day: String?) = (0 until items.length()).map { items.getJSONObject(it) }.firstOrNull { it.getString("day") == day }
    fun remaining() = sign.getInt("makeup_total") - sign.getInt("makeup_used")

    route("user/sign30Info") {
        val today = item(sign.getString("today_day"))!!
        JSONObject(sign.toString()).put("makeup_remaining", remaining().toString())
            .put("has_done", if (today.getString("status") in listOf("signed", "makeup")) "y" else "n")
    }
    route("user/doSign30") {
        val today = item(sign.getString("today_day"))!!
        if (today.getString("status") in listOf("signed", "makeup")) throw ApiServer.Refused("ALREADY_SIGNED", "今日已签到")
        today.put("status", "signed")
        sign.put("consecutive_days", (sign.getString("consecutive_days").toInt() + 1).toString())
        reward(today).put("day", today.getString("day"))
    }
    route("user/makeupSign") { params ->
        val day = item(params["day"]) ?: throw ApiServer.Refused("NOT_FOUND", "日期不存在")
        if (day.getString("status") != "missed") throw ApiServer.Refused("NOT_MISSED", "该日期无需补签")
        if (remaining() <= 0) throw ApiServer.Refused("MAKEUP_LIMIT", "本月补签次数已用完")
        val cost = sign.getString("makeup_cost").toInt()
        if (points() < cost) throw ApiServer.Refused("POINTS_SHORT", "补签积分不足")
        addToUser("integral", -cost)
        day.put("status", "makeup")
        sign.put("makeup_used", sign.getInt("makeup_used") + 1)
        reward(day).put("day", day.getString("day")).put("makeup_cost", cost.toString())
    }
    route("user/claimSignMilestone") { params ->
        val milestones = sign.getJSONArray("milestones")
        val milestone = (0 until milestones.length()).map { milestones.getJSONObject(it) }
            .firstOrNull { it.getString("day") == params["day"] && it.getString("cycle") == params["cycle"] }
            ?: throw ApiServer.Refused("NOT_FOUND", "奖励不存在")
        if (milestone.getString("status") != "available") throw ApiServer.Refused("NOT_AVAILABLE", "奖励不可领取")
        milestone.put("status", "claimed")
        reward(milestone.getJSONObject("reward")).put("is_milestone", "1")
    }
    route("user/task") {
        JSONObject().put("user", JSONObject().put("integral", points().toString()))
            .put("task_tips", state.getString("task_tips")).put("task_items", state.getJSONArray("tasks"))
    }
    route("user/doTask") { params -> claimTask(params["id"]) }
    route("user/doTaskLog") { params -> claimTask(params["id"]).let { null } }
    route("activityLand/list") { params ->
        val lands = state.getJSONArray("activity_lands")
        val group = JSONArray()
        for (i in 0 until lands.length()) if (lands.getJSONObject(i).getString("group_code") == params["group_code"]) group.put(lands.get(i))
        JSONObject().put("items", group)
    }
    rainRoutes()
}

/** Adds the reward's points, gold and VIP days to the user; the answer says what was added. */
private fun ApiServer.reward(reward: JSONObject): JSONObject {
    val points = reward.optString("points", "0").toInt()
    val gold = reward.optString("gold", "0").toInt()
    val vipDays = reward.optString("vip_days", "0").toInt()
    addToUser("integral", points)
    addToUser("balance", gold)
    addToUser("vip_days", vipDays)
    return JSONObject().put("points", points.toString()).put("gold", gold.toString()).put("vip_days", vipDays.toString())
}

internal fun ApiServer.addToUser(field: String, amount: Int) {
    val user = state.getJSONObject("user")
    user.put(field, (user.optString(field, "0").toInt() + amount).toString())
}

/** A task whose reward waits (status 1) pays its points once and is then done (status 2). */
private fun ApiServer.claimTask(id: String?): String {
    val tasks = state.getJSONArray("tasks")
    val task = (0 until tasks.length()).map { tasks.getJSONObject(it) }.firstOrNull { it.getString("id") == id }
        ?: throw ApiServer.Refused("NOT_FOUND", "任务不存在")
    if (task.getString("status") != "1") throw ApiServer.Refused("NOT_READY", "任务未完成")
    addToUser("integral", task.getString("num").toInt())
    task.put("status", "2").put("status_text", "已完成")
    return "ok"
}

/**
 * The rain: a day allows `daily_limit` rounds, each `duration_seconds` long from its start, then a
 * cooldown. A claim counts only inside its round's time; settling pays each claimed packet.
 */
private fun ApiServer.rainRoutes() {
    val rain = state.getJSONObject("rain")
    val rounds = state.getJSONArray("rain_rounds")
    fun now() = System.currentTimeMillis()
    fun round(id: String?) = (0 until rounds.length()).map { rounds.getJSONObject(it) }.firstOrNull { it.getString("round_id") == id }
        ?: throw ApiServer.Refused("NOT_FOUND", "场次不存在")
    fun open() = (0 until rounds.length()).map { rounds.getJSONObject(it) }.firstOrNull { it.getString("status") != "settled" }
    fun answer(round: JSONObject) = JSONObject(round.toString()).put("server_time", now() / 1000)

    route("activityRain/status") {
        val left = rain.getInt("daily_limit") - rain.getInt("used")
        val openRound = open()
        val state = when {
            openRound != null -> "playing"
            left <= 0 -> "exhausted"
            now() / 1000 < rain.getLong("cooldown_until") -> "cooldown"
            else -> "ready"
        }
        JSONObject().put("activity_id", rain.getInt("activity_id")).put("title", rain.getString("title")).put("state", state)
            .put("remaining", left).put("packet_count", rain.getInt("packet_count")).put("duration_seconds", rain.getInt("duration_seconds"))
            .put("cooldown_until", rain.getLong("cooldown_until")).put("server_time", now() / 1000)
            .put("round", openRound?.let { answer(it) } ?: JSONObject.NULL)
    }
    route("activityRain/start") { params ->
        (0 until rounds.length()).map { rounds.getJSONObject(it) }.firstOrNull { it.getString("request_id") == params["request_id"] }
            ?.let { return@route answer(it) }
        if (params["activity_id"] != rain.getInt("activity_id").toString()) throw ApiServer.Refused("NOT_RUNNING", "活动未开始")
        if (open() != null) throw ApiServer.Refused("ROUND_ACTIVE", "已有进行中的场次")
        if (rain.getInt("used") >= rain.getInt("daily_limit")) throw ApiServer.Refused("DAILY_LIMIT", "当日次数已用完，请明日再来")
        if (now() / 1000 < rain.getLong("cooldown_until")) throw ApiServer.Refused("COOLDOWN", "倒计时还未结束")
        rain.put("used", rain.getInt("used") + 1)
        val start = now() / 1000
        val round = JSONObject().put("round_id", UUID.randomUUID().toString()).put("request_id", params["request_id"])
            .put("activity_id", rain.getInt("activity_id")).put("status", "playing").put("start_at", start)
            .put("end_at", start + rain.getInt("duration_seconds")).put("packet_count", rain.getInt("packet_count"))
            .put("packet_lifetime_seconds", rain.getInt("packet_lifetime_seconds")).put("duration_seconds", rain.getInt("duration_seconds"))
            .put("claimed_packets", JSONArray()).put("claimed_count", 0)
        rounds.put(round)
        answer(round)
    }
    route("activityRain/claim") { params ->
        val round = round(params["round_id"])
        if (round.getString("status") == "settled" || now() > round.getLong("end_at") * 1000) throw ApiServer.Refused("ROUND_ENDED", "本场已结束")
        val packet = params["packet"]?.toIntOrNull()?.takeIf { it in 0 until round.getInt("packet_count") }
            ?: throw ApiServer.Refused("BAD_PACKET", "红包不存在")
        val claimed = round.getJSONArray("claimed_packets")
        val duplicate = (0 until claimed.length()).any { claimed.getInt(it) == packet }
        if (!duplicate) claimed.put(packet)
        round.put("claimed_count", claimed.length())
        JSONObject().put("packet", packet).put("accepted", !duplicate).put("duplicate", duplicate)
    }
    route("activityRain/settle") { params ->
        val round = round(params["round_id"])
        if (round.getString("status") != "settled" && now() > round.getLong("end_at") * 1000) {
            val count = round.getJSONArray("claimed_packets").length()
            val points = count * rain.getInt("points_per_packet")
            val coins = count * rain.getInt("coins_per_packet")
            addToUser("integral", points)
            addToUser("balance", coins)
            round.put("status", "settled").put("claimed_count", count).put("points", points).put("coins", coins).put("settled_at", now() / 1000)
            rain.put("cooldown_until", round.getLong("end_at") + rain.getInt("cooldown_seconds"))
            val income = state.getJSONArray("rain_income")
            if (points > 0) income.put(JSONObject().put("type", "points").put("amount", points).put("source_name", "红包雨").put("created_at", now() / 1000))
            if (coins > 0) income.put(JSONObject().put("type", "coins").put("amount", coins).put("source_name", "红包雨").put("created_at", now() / 1000))
        }
        answer(round)
    }
    route("activityRain/income") { params ->
        val income = state.getJSONArray("rain_income")
        val page = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = params["page_size"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val list = JSONArray()
        var points = 0
        var coins = 0
        for (i in 0 until income.length()) {
            val item = income.getJSONObject(i)
            if (item.getString("type") == "points") points += item.getInt("amount") else coins += item.getInt("amount")
            if (i in (page - 1) * size until page * size) list.put(item)
        }
        JSONObject().put("points_total", points).put("coins_total", coins).put("total", income.length())
            .put("page", page).put("page_size", size).put("items", list)
    }
}
