package com.solrifen.media.movecartoons.bean.response

/** An ad of a stream list; the app reads none of its fields yet. */
class StreamAdBean
