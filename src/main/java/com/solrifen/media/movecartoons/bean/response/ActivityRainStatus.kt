/*
 * Holds an activity's current state, counts and timing, with its current round nested in round.
 */
package com.solrifen.media.movecartoons.bean.response

class ActivityRainStatus {
    var activity_id: Int = 0
    var title: String? = null
    var image: String? = null
    var state: String? = null
    var remaining: Int = 0
    var packet_count: Int = 0
    var duration_seconds: Int = 0
    var server_time: Long = 0L
    var cooldown_until: Long = 0L
    /**
     * Null when no round is given; the round has its own server_time and cooldown_until fields.
     */
    var round: ActivityRainRound? = null
}
