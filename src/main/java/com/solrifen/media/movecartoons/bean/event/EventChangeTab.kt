package com.solrifen.media.movecartoons.bean.event

/** Asks the main screen to show a bottom tab ([tabIndex]) and, within it, a kind of content. */
data class EventChangeTab(val contentType: String, val tabIndex: Int)
