package com.solrifen.media.movecartoons.view.video

/** A play line: its name and stream address. */
data class Line(val name: String, val url: String)
