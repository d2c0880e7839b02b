/*
 * Builds fixed sample data for the sports screens: seven date tabs computed from today's calendar,
 * four schedule matches with statuses ENDED, LIVE, UPCOMING and UPCOMING_NEAR, and a knockout
 * bracket filled with one repeated empty match.
 */
package com.solrifen.media.movecartoons.bean.response

import java.util.Calendar

object SportMockData {
    fun dateTabs(): List<SportDateTabBean> {
        // Starts at Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // so subtracting one gives the index.
        val weekNames = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        // The first tab passes true for both trailing flags, which the six later tabs leave at
        // their defaults.
        val list = mutableListOf(SportDateTabBean("today", "今日", "", true, true))
        // Today plus the following six days
        for (index in 1..6) {
            // Advancing before reading makes the loop yield tomorrow through six days ahead;
            // rollover is handled, so January 31 plus one reads as month 2, day 1.
            calendar.add(Calendar.DATE, 1)
            // Calendar.MONTH is zero-based, hence the plus one.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)
            val week = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            // Ids run from "1" to "6", after the first tab's "today".
            list.add(SportDateTabBean(index.toString(), "${month}月${day}", week))
        }
        return list
    }

    fun scheduleMatches(): List<SportMatchBean> {
        return listOf(
            SportMatchBean(sponsor = "这里是联赛举报方的名称", startTime = "07:00", homeTeamLogo = "https://picsum.photos/seed/team3/80/80", homeTeamName = "奥克兰FC后备队", awayTeamLogo = "https://picsum.photos/seed/team4/80/80", awayTeamName = "堪培拉白鹰U23", homeScore = 1, awayScore = 0, status = MatchStatus.ENDED),
            SportMatchBean(sponsor = "这里是联赛举报方的名称", startTime = "07:00", homeTeamLogo = "https://picsum.photos/seed/team5/80/80", homeTeamName = "奥克兰FC后备队", awayTeamLogo = "https://picsum.photos/seed/team6/80/80", awayTeamName = "堪培拉白鹰U23", homeScore = 1, awayScore = 0, status = MatchStatus.LIVE),
            SportMatchBean(sponsor = "这里是联赛举报方的名称", startTime = "07:00", homeTeamLogo = "https://picsum.photos/seed/team7/80/80", homeTeamName = "奥克兰FC后备队", awayTeamLogo = "https://picsum.photos/seed/team8/80/80", awayTeamName = "堪培拉白鹰U23", status = MatchStatus.UPCOMING, upcomingDate = "6月22日"),
            SportMatchBean(sponsor = "这里是联赛举报方的名称", startTime = "07:00", homeTeamLogo = "https://picsum.photos/seed/team9/80/80", homeTeamName = "奥克兰FC后备队", awayTeamLogo = "https://picsum.photos/seed/team10/80/80", awayTeamName = "堪培拉白鹰U23", status = MatchStatus.UPCOMING_NEAR, upcomingDate = "6月22日")
        )
    }

    fun knockoutRenderData(): WorldCupKnockoutRenderData {
        // Every entry of a round is the same KnMatch instance.
        fun round(match: KnMatch, size: Int): List<KnMatch> = List(size) { match }
        val match = KnMatch()
        // Two identical lists of rounds sized 8, 4, 2 and 1, two placeholder matches, then four
        // labels and four false flags, one per round.
        return WorldCupKnockoutRenderData(
            listOf(round(match, 8), round(match, 4), round(match, 2), round(match, 1)),
            listOf(round(match, 8), round(match, 4), round(match, 2), round(match, 1)),
            KnMatch("待定", "待定"),
            KnMatch("待定", "待定"),
            listOf("1/16决赛", "1/8决赛", "1/4决赛", "半决赛"),
            listOf(false, false, false, false)
        )
    }
}
