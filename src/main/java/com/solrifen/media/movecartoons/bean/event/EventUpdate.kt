package com.solrifen.media.movecartoons.bean.event

/** A search condition the user picked: the order, or the kind of video. */
class EventUpdate(val orderBy: String? = null, val videoType: String? = null)
