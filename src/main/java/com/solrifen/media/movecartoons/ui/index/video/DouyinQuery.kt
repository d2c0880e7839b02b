/*
 * Builds request parameter maps for three list requests, each carrying position "douyin" unless a
 * hot filter supplies its own. Discover and hot also fix page_size at 24; each call returns a new
 * map.
 */
package com.solrifen.media.movecartoons.ui.index.video

import org.json.JSONObject

/** 抖音 Tab 各子页的请求参数拼装。 */
object DouyinQuery {

    /** 发现与热榜请求的每页条数。 */
    const val SEARCH_PAGE_SIZE = 24

    /** 喜欢列表每页条数。 */
    const val LOVE_PAGE_SIZE = 10

    private const val ORDER_NEW = "new"

    fun discover(filter: Map<String, String>?): HashMap<String, String> {
        // A non-null filter replaces the order=new default entirely and is copied, so the caller's
        // map is not modified.
        val params = HashMap(filter ?: mapOf("order" to ORDER_NEW))
        params["position"] = "douyin"
        params["page_size"] = SEARCH_PAGE_SIZE.toString()
        return params
    }

    fun love(): HashMap<String, String> {
        return hashMapOf(
            "position" to "douyin"
        )
    }

    /**
     * 热榜：filter 为 JSON 对象字符串，其键值转为请求参数；解析不出参数时返回 null。
     */
    fun hot(filter: String?): HashMap<String, String>? {
        if (filter == null || filter.isBlank()) return null
        val params = HashMap<String, String>()
        try {
            val obj = JSONObject(filter)
            // If parsing throws midway, keys already copied are kept.
            obj.keys().forEach { k -> params[k] = obj.getString(k) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Blank input, "{}" or unparseable JSON all end here as null.
        if (params.isEmpty()) return null
        params.putIfAbsent("position", "douyin")
        // A page key from the filter is dropped, and page_size always overrides any filter value.
        params.remove("page")
        params["page_size"] = SEARCH_PAGE_SIZE.toString()
        return params
    }
}
