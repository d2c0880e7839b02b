/*
 * Holds one claim result; packet defaults to -1 and both flags to false.
 */
package com.solrifen.media.movecartoons.bean.response

class ActivityRainClaim {
    var packet: Int = -1
    var accepted: Boolean = false
    var duplicate: Boolean = false
}
