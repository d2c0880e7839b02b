/*
 * Loads sports live-stream data over HttpApi and posts it to LiveData fields that the UI observes.
 * These cover the main schedule, a per-category schedule, paged category match cards with ads, a
 * single today ad, the category list, and World Cup group standings with a knockout bracket. Both
 * schedule requests go through requestSchedule, which flattens grouped JSON with
 * parseScheduleCards and converts each card with toMatchBean. Category paging keeps its state in
 * the private catMatch fields, so loadCategoryMatches must set the category and load page 1 before
 * loadMoreCategoryMatches can append pages. The World Cup path posts the SportMockData bracket
 * first, then replaces it with what parseKnockoutRounds builds from the response, and signals
 * worldCupLoaded on both success and error.
 */
package com.solrifen.media.movecartoons.ui.reallive

import app.net.HttpApi
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solrifen.media.movecartoons.bean.response.GroupStandingBean
import com.solrifen.media.movecartoons.bean.response.KnMatch
import com.solrifen.media.movecartoons.bean.response.KnockoutRoundBean
import com.solrifen.media.movecartoons.bean.response.LiveAdBean
import com.solrifen.media.movecartoons.bean.response.MatchStatus
import com.solrifen.media.movecartoons.bean.response.SportCategoryBean
import com.solrifen.media.movecartoons.bean.response.SportMatchBean
import com.solrifen.media.movecartoons.bean.response.SportMockData
import com.solrifen.media.movecartoons.bean.response.SportsCardBean
import com.solrifen.media.movecartoons.bean.response.TeamStandingBean
import com.solrifen.media.movecartoons.bean.response.WorldCupKnockoutRenderData
import com.solrifen.media.movecartoons.bean.response.WorldCupResponseBean
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

class SportLiveViewModel : BaseViewModel() {

    companion object {
        /**
         * Default league_name for loadSchedule. The main schedule is filtered to this league
         * unless a caller passes another name, or an empty string, which sends no league filter at
         * all.
         */
        private const val WORLD_CUP_LEAGUE_NAME = "世界杯"
    }

    // 赛程列表
    val scheduleList = androidx.lifecycle.MutableLiveData<List<SportMatchBean>>()

    // 分类赛程列表
    val catScheduleList = androidx.lifecycle.MutableLiveData<List<SportMatchBean>>()

    // 分类赛事卡片列表（含分页追加）
    val categoryMatches = androidx.lifecycle.MutableLiveData<List<SportsCardBean>>()

    // 分类赛事广告
    val categoryAds = androidx.lifecycle.MutableLiveData<List<LiveAdBean>>()

    // 今日推荐广告（全局）
    val todayAd = androidx.lifecycle.MutableLiveData<LiveAdBean>()

    // 主分类列表
    val sportsCategories = androidx.lifecycle.MutableLiveData<List<SportCategoryBean>>()

    /**
     * Posted after every request for this schedule (and its category twin below) finishes, on
     * success and on error, so the UI can end its refresh state either way.
     */
    val scheduleRefreshComplete = androidx.lifecycle.MutableLiveData<Unit>()
    val catScheduleRefreshComplete = androidx.lifecycle.MutableLiveData<Unit>()

    // 分类赛事加载状态：true=还有更多, false=没有更多或失败
    val categoryMatchesLoadState = androidx.lifecycle.MutableLiveData<Boolean>()

    // 加载失败/网络错误通知
    val scheduleLoadError    = androidx.lifecycle.MutableLiveData<Unit>()
    val catScheduleLoadError = androidx.lifecycle.MutableLiveData<Unit>()

    // 世界杯淘汰赛数据（接口优先，失败时降级 mock）
    val worldCupKnockout = androidx.lifecycle.MutableLiveData<WorldCupKnockoutRenderData>()

    /**
     * Posted once loadWorldCup's request ends, whether the bracket came from the response or from
     * SportMockData.
     */
    val worldCupLoaded = androidx.lifecycle.MutableLiveData<Unit>()

    /**
     * Set only when the response has at least one group, so an empty or failed response leaves
     * earlier standings in place.
     */
    val worldCupGroupStandings = androidx.lifecycle.MutableLiveData<List<GroupStandingBean>>()

    /**
     * Set only when the response carries a non-empty league logo.
     */
    val worldCupLeagueLogo = androidx.lifecycle.MutableLiveData<String>()

    /**
     * Sent as the type parameter by both category paging and loadCategorySchedule; empty means no
     * type filter.
     */
    private var currentCategoryType: String = ""
    private var currentCategoryName: String = ""
    /**
     * Last page loaded successfully. It advances only in the success callback, so a failed
     * load-more asks for the same page number again.
     */
    private var catMatchPage = 1
    /**
     * Becomes false when a page returns fewer than 20 cards; loadMoreCategoryMatches stops asking
     * after that.
     */
    private var catMatchHasMore = true
    /**
     * Blocks overlapping page requests; cleared by the current request's callback or by
     * loadCategoryMatches.
     */
    private var catMatchLoading = false
    /**
     * Bumped by each loadCategoryMatches. Callbacks compare their captured copy with it and drop
     * results of superseded requests, e.g. page 2 of the old category arriving after a switch.
     */
    private var catMatchRequestId = 0

    /** "2026-06-15 18:00:00" → "18:00" */
    private fun extractTime(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        // Uses the text after the first space as the time part; a value without a space is used
        // whole.
        val timePart = if (date.contains(" ")) date.substringAfter(" ") else date
        // Keeps hours and minutes, so 18:00:00 becomes 18:00; shorter input is returned unchanged.
        return timePart.take(5)
    }

    /** "2026-06-15 18:00:00" → "6月15日" */
    private fun formatDateLabel(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        // Patterns run from most to least specific. If the text lacks a pattern's time fields,
        // parse throws, the error is swallowed, and the next pattern is tried.
        val formats = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
        for (fmt in formats) {
            try {
                val sdf = java.text.SimpleDateFormat(fmt, java.util.Locale.getDefault())
                val parsed = sdf.parse(date) ?: continue
                return java.text.SimpleDateFormat("M月d日", java.util.Locale.getDefault()).format(parsed)
            } catch (_: Exception) {}
        }
        // No pattern matched, so the raw text is shown instead of an empty label.
        return date
    }

    private fun loadCategoryMatchesPage(page: Int) {
        // Ignores the call while a page is loading; loadCategoryMatches clears the flag first so a
        // category switch is not blocked.
        if (catMatchLoading) return
        catMatchLoading = true
        // Captured so both callbacks can tell whether a newer loadCategoryMatches ran in the
        // meantime.
        val requestId = catMatchRequestId
        val map = hashMapOf<String, Any?>(
            "page" to page,
            "page_size" to 20,
            "status" to "1",      // 只取直播状态（status=1 正在直播）
            "has_live" to "y"
        )
        if (currentCategoryType.isNotEmpty()) {
            map["type"] = currentCategoryType
        }
        HttpApi.request("live/sportsList", com.solrifen.media.movecartoons.bean.response.SportsListBean::class.java, map, {
            // Stale results return before touching catMatchLoading, because loadCategoryMatches
            // already reset it for the newer request.
            if (requestId != catMatchRequestId) return@request
            catMatchLoading = false
            val list = it?.sportsList ?: emptyList()
            // A full page of 20 suggests more. If exactly 20 cards remain, one extra request
            // returns an empty page and then ends paging.
            catMatchHasMore = list.size >= 20
            // Page 1 replaces both cards and ads; later pages only append cards and keep the first
            // page's ads.
            if (page == 1) {
                catMatchPage = 1
                categoryMatches.value = list
                categoryAds.value = it?.ads ?: emptyList()
            } else {
                catMatchPage = page
                // Copies into a new list so LiveData receives a fresh instance; a null current
                // value counts as empty.
                val cur = (categoryMatches.value?.toMutableList() ?: mutableListOf())
                cur.addAll(list)
                categoryMatches.value = cur
            }
            categoryMatchesLoadState.value = catMatchHasMore
        }, {
            // On failure the load state turns false so the UI stops its load-more indicator, while
            // catMatchPage stays put for a retry.
            if (requestId != catMatchRequestId) return@request
            catMatchLoading = false
            categoryMatchesLoadState.value = false
        })
    }

    /**
     * Splits each ordinary round into left and right bracket columns and pulls out the final and
     * third-place matches. It then orders the columns and pads them so that column idx on each
     * side has 2^(count-1-idx) slots.
     */
    private fun parseKnockoutRounds(
        rounds: List<KnockoutRoundBean>,
        activeRound: String = ""
    ): WorldCupKnockoutRenderData {
        val leftRounds = mutableListOf<List<KnMatch>>()
        val rightRounds = mutableListOf<List<KnMatch>>()
        val roundNames = mutableListOf<String>()
        var finalMatch: KnMatch? = null
        var thirdMatch: KnMatch? = null

        rounds.forEach { round ->
            val key = round.round_key.orEmpty().lowercase().trim()
            val name = round.round_name.takeIf { !it.isNullOrEmpty() } ?: round.round_key.orEmpty()
            // A round with null items is skipped entirely. Missing team names get the placeholder
            // text and missing scores a dash.
            val matches = round.items?.map { m ->
                val home = m.home?.name?.takeIf { it.isNotEmpty() } ?: "待定"
                val away = m.away?.name?.takeIf { it.isNotEmpty() } ?: "待定"
                val hs = m.home?.score?.toString() ?: "–"
                val aws = m.away?.score?.toString() ?: "–"
                // Finished when status is FT or status_text contains the ended text.
                KnMatch(home, away, hs, aws, m.home?.logo ?: "", m.away?.logo ?: "",
                    m.status == "FT" || m.status_text?.contains("已结束") == true)
            }?.toMutableList() ?: return@forEach

            when {
                // The third-place test runs before the final test, so a key such as third_final
                // counts as third place. Only the first match of either round is kept.
                key.contains("third") || key.contains("3rd") || name.contains("季军") ||
                    name.contains("三四") -> thirdMatch = matches.firstOrNull()
                key == "final" || name == "决赛" -> finalMatch = matches.firstOrNull()
                else -> {
                    // The left half takes the odd match. For example, 5 matches give left 3 and
                    // right 2, then right gets one empty KnMatch so both sides have 3.
                    val half = (matches.size + 1) / 2
                    leftRounds.add(matches.take(half))
                    val rightRaw = matches.drop(half)
                    val fillCount = half - rightRaw.size
                    val rightPadded = if (fillCount > 0) rightRaw + List(fillCount) { KnMatch() } else rightRaw
                    rightRounds.add(rightPadded)
                    roundNames.add(name)
                }
            }
        }

        // With no ordinary rounds, the columns come from SportMockData. Any final or third-place
        // match found is still kept, and missing ones get placeholders.
        if (leftRounds.isEmpty() || rightRounds.isEmpty()) {
            val mock = com.solrifen.media.movecartoons.bean.response.SportMockData.knockoutRenderData()
            return WorldCupKnockoutRenderData(
                leftRounds = mock.leftRounds,
                rightRounds = mock.rightRounds,
                finalMatch = finalMatch ?: KnMatch("待定", "待定"),
                thirdMatch = thirdMatch ?: KnMatch("待定", "待定"),
                roundNames = mock.roundNames,
                roundFinished = mock.roundFinished
            )
        }

        // 按左半区比赛数降序排列（比赛最多的轮次在前）
        val combined = leftRounds.zip(rightRounds).zip(roundNames)
            .sortedByDescending { it.first.first.size }
        // Column count per side. After sorting, column idx expects 2^(expectedCount-1-idx)
        // matches, so 3 columns expect 4, 2 and 1.
        val expectedCount = combined.size

        // 解析 active_round → order，判断每列是否已进入进行中/已结束阶段
        val roundOrderMap = rounds.associate { (it.round_name ?: "") to (it.order ?: 0) }
        // Compares the raw round_key exactly with activeRound. No match or no order gives 0, and
        // then no column is marked finished.
        val activeOrder = rounds.firstOrNull { it.round_key == activeRound }?.order ?: 0
        val roundFinished: List<Boolean> = combined.map { (_, name) ->
            val order = roundOrderMap[name] ?: 0
            // Looks orders up by round_name, so a column named from round_key because round_name
            // was empty finds no order and stays false. For example, activeOrder 2 marks orders 1
            // and 2 true and order 3 false.
            activeOrder > 0 && order > 0 && order <= activeOrder  // 当前轮及之前的轮次
        }
        // Pads each side with empty KnMatch up to the expected count; a longer column is kept as
        // is, not trimmed.
        val leftPadded = combined.mapIndexed { idx, (pair, _) ->
            val expected = 1 shl (expectedCount - 1 - idx)
            val l = pair.first
            if (l.size >= expected) l
            else l + List(expected - l.size) { KnMatch() }
        }
        // Applies the same padding to the right side, so both sides line up column by column.
        val rightPadded = combined.mapIndexed { idx, (pair, _) ->
            val expected = 1 shl (expectedCount - 1 - idx)
            val r = pair.second
            if (r.size >= expected) r
            else r + List(expected - r.size) { KnMatch() }
        }

        return WorldCupKnockoutRenderData(
            leftRounds = leftPadded,
            rightRounds = rightPadded,
            finalMatch = finalMatch,
            thirdMatch = thirdMatch,
            roundNames = combined.map { (_, name) -> name },
            roundFinished = roundFinished
        )
    }

    /**
     * 顶层数组依次取 items/list/schedule/data 中第一个存在的字段，
     * 其中每一项为一个分组，从分组的 list/matches 等字段中取出比赛，
     * 逐项用 fastjson 映射为 SportsCardBean。
     */
    fun parseScheduleCards(jsonObj: JSONObject?): List<SportsCardBean> {
        // A null object yields an empty list, the same as an object with none of the four array
        // keys.
        if (jsonObj == null) return emptyList()

        val directArr = jsonObj.getJSONArray("items")
            ?: jsonObj.getJSONArray("list")
            ?: jsonObj.getJSONArray("schedule")
            ?: jsonObj.getJSONArray("data")

        // 按分组结构解析，平铺成单层 list
        if (directArr != null) {
            val out = mutableListOf<SportsCardBean>()
            val keys = listOf("list", "matches", "match_list", "game_list", "games", "data", "items")
            val n1 = directArr.size
            for (i in 0 until n1) {
                // Null entries are skipped, and groups with none of the keys contribute nothing.
                val group = directArr.getJSONObject(i) ?: continue
                var inner: JSONArray? = null
                for (k in keys) {
                    inner = group.getJSONArray(k)
                    if (inner != null) break
                }
                inner ?: continue
                val n2 = inner.size
                for (j in 0 until n2) {
                    val item = inner.getJSONObject(j) ?: continue
                    // Each match object is serialized and parsed again so fastjson maps it onto
                    // SportsCardBean; a null result is dropped.
                    JSON.parseObject(item.toJSONString(), SportsCardBean::class.java)?.let { out.add(it) }
                }
            }
            return out
        }

        return emptyList()
    }

    private fun requestSchedule(
        date: String,
        categoryType: String,
        leagueName: String,
        status: Int?,
        target: androidx.lifecycle.MutableLiveData<List<SportMatchBean>>,
        refreshComplete: androidx.lifecycle.MutableLiveData<Unit>,
        loadError: androidx.lifecycle.MutableLiveData<Unit>
    ) {
        // An empty date is replaced by today's date in yyyy-MM-dd form.
        val map = hashMapOf<String, Any?>(
            "date" to date.ifEmpty { todayStr() },
            "days" to 1,
            "has_live" to "n"
        )
        // Each optional filter is sent only when non-empty or non-null.
        if (categoryType.isNotEmpty()) map["type"] = categoryType
        if (leagueName.isNotEmpty()) map["league_name"] = leagueName
        if (status != null) map["status"] = status

        // A null success body still posts an empty list through parseScheduleCards. Both paths
        // post refreshComplete, but only the error path posts loadError.
        HttpApi.request("live/sportsSchedule", JSONObject::class.java, map,
            success = {
                target.value = parseScheduleCards(it).map { card -> card.toMatchBean() }
                refreshComplete.value = Unit
            },
            error = {
                refreshComplete.value = Unit
                loadError.value = Unit
            }
        )
    }

    /** 赛程卡片 → 列表展示用的比赛数据 */
    fun SportsCardBean.toMatchBean(): SportMatchBean {
        // Status 2 means ended and 1 means live; any other value, including null, counts as
        // upcoming.
        val matchStatus = when (status) {
            2 -> MatchStatus.ENDED
            1 -> MatchStatus.LIVE
            else -> MatchStatus.UPCOMING
        }
        // Missing text fields become empty strings and non-numeric scores become 0. The same date
        // string feeds both the time and the date label.
        return SportMatchBean(
            id ?: "",
            league_name ?: "",
            extractTime(date),
            home_logo ?: "",
            home ?: "",
            away_logo ?: "",
            away ?: "",
            home_score?.toIntOrNull() ?: 0,
            away_score?.toIntOrNull() ?: 0,
            viewerCount(),
            matchStatus,
            formatDateLabel(date)
        )
    }

    /** 赛程列表 */
    fun loadSchedule(
        date: String = "",
        categoryType: String = "",
        leagueName: String = WORLD_CUP_LEAGUE_NAME,
        status: Int? = null
    ) = requestSchedule(date, categoryType, leagueName, status,
        scheduleList, scheduleRefreshComplete, scheduleLoadError)

    /** 今日推荐广告：从 sportsList 接口取广告（全局，非分类） */
    fun loadTodayAds() {
        // A one-item first page is requested; only the ad field of the response is read.
        val map = hashMapOf<String, Any?>("page" to 1, "page_size" to 1)
        HttpApi.request("live/sportsList", com.solrifen.media.movecartoons.bean.response.SportsListBean::class.java, map, {
            // A response without an ad leaves todayAd unchanged.
            val ad = it?.ad ?: return@request
            todayAd.value = ad
        })
    }

    /** 主分类列表 */
    fun loadCategories() {
        // Each category's id takes type when present, else id, else an empty string. A failure
        // posts an empty list rather than leaving the old one.
        HttpApi.requestList("live/sportsCategories", com.solrifen.media.movecartoons.bean.response.SportsCategoryBean::class.java, success = {
            sportsCategories.value = it?.map { bean ->
                SportCategoryBean(id = bean.type ?: bean.id ?: "", name = bean.name ?: "")
            } ?: emptyList()
        }, error = {
            sportsCategories.value = emptyList()
        })
    }

    /** 分类赛事首页：sportsList，包含广告 */
    fun loadCategoryMatches(type: String, name: String = "") {
        // Resets paging for the new category. Bumping the request id invalidates pending
        // callbacks, and clearing the loading flag lets the page-1 request start even while an
        // older one is still out.
        currentCategoryType = type
        currentCategoryName = name
        catMatchPage = 1
        catMatchHasMore = true
        catMatchRequestId++
        catMatchLoading = false
        loadCategoryMatchesPage(1)
    }

    /** 分类赛程：按当前分类类型请求 sportsSchedule */
    fun loadCategorySchedule(date: String = "", leagueName: String = "", status: Int? = null) =
        requestSchedule(date, currentCategoryType, leagueName, status,
            catScheduleList, catScheduleRefreshComplete, catScheduleLoadError)

    /** 分类赛事加载更多 sportsList */
    fun loadMoreCategoryMatches() {
        // Does nothing when paging has ended or a page is in flight; otherwise requests the page
        // after the last loaded one.
        if (!catMatchHasMore || catMatchLoading) return
        loadCategoryMatchesPage(catMatchPage + 1)
    }

    /** 世界杯淘汰赛：接口优先，失败时降级 mock */
    fun loadWorldCup(leagueId: Int = 1, season: Int = 2026) {
        // The mock bracket is posted first, so the view has data before the response arrives.
        worldCupKnockout.value = SportMockData.knockoutRenderData()

        val map = hashMapOf<String, Any?>("league_id" to leagueId, "season" to season)
        HttpApi.request(
            "live/worldCup",
            WorldCupResponseBean::class.java,
            map,
            success = { response ->
                // ① 联赛 logo
                response?.league?.logo?.takeIf { it.isNotEmpty() }?.let { worldCupLeagueLogo.value = it }

                // ② 构建 teamName→logo 映射表（供淘汰赛 fallback 使用）
                val teamLogoMap: Map<String, String> = buildMap {
                    response?.group_stage
                        ?.flatMap { it.items ?: emptyList() }
                        ?.forEach { item ->
                            val logo = item.team_logo?.trim() ?: return@forEach
                            // Rows without a non-blank team logo add nothing to the map.
                            if (logo.isEmpty()) return@forEach
                            // team_name_cn overwrites any earlier entry. The English and plain
                            // names only fill keys not already present, so the first logo seen for
                            // them wins.
                            item.team_name_cn?.trim()?.takeIf { it.isNotEmpty() }
                                ?.let { put(it, logo) }
                            item.team_name_en?.trim()?.takeIf { it.isNotEmpty() }
                                ?.let { putIfAbsent(it, logo) }
                            item.team_name?.trim()?.takeIf { it.isNotEmpty() }
                                ?.let { putIfAbsent(it, logo) }
                        }
                }

                // ③ 小组赛积分榜
                val groupList = response?.group_stage?.map { g ->
                    GroupStandingBean(
                        groupName = g.group_name?.takeIf { it.isNotEmpty() } ?: g.group ?: "",
                        teams = (g.items ?: emptyList()).map { item ->
                            TeamStandingBean(
                                item.rank?.toIntOrNull() ?: 0,
                                "",
                                item.team_logo ?: "",
                                item.team_name_cn?.takeIf { it.isNotEmpty() } ?: item.team_name ?: "",
                                item.played?.toIntOrNull() ?: 0,
                                item.win?.toIntOrNull() ?: 0,
                                item.draw?.toIntOrNull() ?: 0,
                                item.lose?.toIntOrNull() ?: 0,
                                item.goals_for?.toIntOrNull() ?: 0,
                                item.goals_against?.toIntOrNull() ?: 0,
                                item.goals_diff?.toIntOrNull() ?: 0,
                                item.points?.toIntOrNull() ?: 0,
                                item.form?.map { it.toString() } ?: emptyList()
                            )
                        }
                    )
                }
                if (!groupList.isNullOrEmpty()) worldCupGroupStandings.value = groupList

                // ④ 淘汰赛：fallback teamLogo from map
                val knockoutRounds = response?.knockout?.rounds?.map { round ->
                    round.copy(items = round.items?.map { m ->
                        m.copy(
                            home = m.home?.let { home ->
                                home.copy(logo = home.logo?.takeIf { it.isNotEmpty() }
                                    ?: home.name?.trim()?.let { teamLogoMap[it] } ?: "")
                            },
                            away = m.away?.let { away ->
                                away.copy(logo = away.logo?.takeIf { it.isNotEmpty() }
                                    ?: away.name?.trim()?.let { teamLogoMap[it] } ?: "")
                            }
                        )
                    })
                }
                val activeRound = response?.knockout?.active_round ?: ""
                val realData = if (!knockoutRounds.isNullOrEmpty()) parseKnockoutRounds(knockoutRounds, activeRound) else null
                worldCupKnockout.value = if (realData != null) {
                    // A missing final or third-place match becomes a placeholder pair, so the
                    // bracket always has both.
                    realData.copy(
                        finalMatch = realData.finalMatch ?: KnMatch("待定", "待定"),
                        thirdMatch = realData.thirdMatch ?: KnMatch("待定", "待定")
                    )
                } else {
                    // With no knockout rounds in the response, the mock bracket is posted again.
                    SportMockData.knockoutRenderData()
                }
                worldCupLoaded.value = Unit
            },
            error = {
                worldCupKnockout.value = SportMockData.knockoutRenderData()
                worldCupLoaded.value = Unit
            }
        )
    }

    /**
     * No setup or teardown is needed, because all state lives in fields and LiveData.
     */
    override fun onCreate() {}
    override fun onDestroy() {}

    private fun todayStr(): String {
        // Locale.US keeps the date digits ASCII whatever the device locale is.
        return java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            .format(java.util.Date())
    }
}
