/*
 * Lists four match states, with UPCOMING_NEAR kept separate from UPCOMING.
 */
package com.solrifen.media.movecartoons.bean.response

enum class MatchStatus { ENDED, LIVE, UPCOMING, UPCOMING_NEAR }
