/*
 * Supplies a fixed, in-code list of filter tabs.
 */
package com.solrifen.media.movecartoons.bean.response

object RealLiveMockData {
    /**
     * Builds a new list on each call, so toggling selected on one result leaves later calls
     * untouched; only the first of the seven tabs starts selected.
     */
    fun getFilterTabs(): List<RealLiveFilterBean> = listOf(
        RealLiveFilterBean(id = "", name = "精选", selected = true),
        RealLiveFilterBean(id = "new", name = "新主播"),
        RealLiveFilterBean(id = "cn", name = "中国"),
        RealLiveFilterBean(id = "us", name = "美国"),
        RealLiveFilterBean(id = "ua", name = "乌克兰"),
        RealLiveFilterBean(id = "jp", name = "日本"),
        RealLiveFilterBean(id = "kr", name = "韩国"),
    )
}
