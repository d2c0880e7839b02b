package com.solrifen.media.movecartoons.bean.event

/** The line a video now plays on: its name and address. */
class EventLine(val name: String?, val link: String?)
