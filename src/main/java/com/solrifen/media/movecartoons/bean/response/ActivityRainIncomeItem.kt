/*
 * Holds one income record: the user, activity, round and source it came from, and the amount.
 */
package com.solrifen.media.movecartoons.bean.response

class ActivityRainIncomeItem {
    var _id: String? = null
    var user_id: Int = 0
    var activity_id: Int = 0
    var round_id: String? = null
    var type: String? = null
    var source: String? = null
    var source_name: String? = null
    var amount: Int = 0
    /**
     * Both timestamps stay 0 unless filled in.
     */
    var created_at: Long = 0L
    var updated_at: Long = 0L
}
