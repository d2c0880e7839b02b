/*
 * Holds one page of income records, plus coin and point totals.
 */
package com.solrifen.media.movecartoons.bean.response

import java.util.ArrayList

class ActivityRainIncome {
    var coins_total: Int = 0
    var points_total: Int = 0
    var scope: String? = null
    var total: Int = 0
    /**
     * Paging defaults are page 1 with 20 items.
     */
    var page: Int = 1
    var page_size: Int = 20
    var items: ArrayList<ActivityRainIncomeItem>? = null
}
