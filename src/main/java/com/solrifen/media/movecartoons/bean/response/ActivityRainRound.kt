/*
 * Holds one round's timing, packet settings and claim results; ActivityRainStatus nests it.
 */
package com.solrifen.media.movecartoons.bean.response

import java.util.ArrayList

class ActivityRainRound {
    var round_id: String? = null
    var activity_id: Int = 0
    var day: String? = null
    var status: String? = null
    var start_at: Long = 0L
    var end_at: Long = 0L
    var packet_count: Int = 0
    var packet_lifetime_seconds: Int = 0
    var duration_seconds: Int = 0
    var server_time: Long = 0L
    var cooldown_until: Long = 0L
    /**
     * Null until filled; claimed_count is a separate field and is not computed from this list.
     */
    var claimed_packets: ArrayList<Int>? = null
    var claimed_count: Int = 0
    /**
     * Nullable, so unset points and coins stay null instead of 0, unlike the other Int fields.
     */
    var points: Int? = null
    var coins: Int? = null
    var settled_at: Long = 0L
}
