/*
 * Holds the search filter options and helpers: applyTimeRange writes or clears the time-range
 * entry in a request parameter map, and splitAds divides an ad list into fixed and marquee groups.
 */
package com.solrifen.media.movecartoons.ui.search

object SearchLibraryContract {
    const val TIME_RANGE = "time_range"

    data class TimeFilter(val label: String, val value: String)

    /**
     * The first entry's empty value counts as no filter, so applyTimeRange removes the key.
     */
    val timeFilters = listOf(
        TimeFilter("全部", ""),
        TimeFilter("本月", "month"),
        TimeFilter("三月内", "3months"),
        TimeFilter("半年内", "6months"),
        TimeFilter("更久", "older"),
    )

    data class AdGroups<T>(val fixed: List<T>, val marquee: List<T>)

    fun applyTimeRange(params: MutableMap<String, String>, value: String) {
        /**
         * Blank and "all" both remove any existing entry rather than storing an empty value.
         */
        if (value.isBlank() || value == "all") {
            params.remove(TIME_RANGE)
        } else {
            params[TIME_RANGE] = value
        }
    }

    // The first five ads are shown fixed, the rest go into the marquee.
    fun <T> splitAds(ads: List<T>): AdGroups<T> {
        // With 3 ads, fixed gets all 3 and marquee is empty, since take and drop accept short
        // lists.
        return AdGroups(ads.take(5), ads.drop(5))
    }
}
