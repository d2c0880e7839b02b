package com.solrifen.media.movecartoons.ui.novel

import android.media.MediaPlayer

/** The one MediaPlayer that the audio novels play through. */
object MediaPlayerSingleton {
    private val player by lazy { MediaPlayer() }

    @JvmStatic
    fun getInstance(): MediaPlayer = player
}
