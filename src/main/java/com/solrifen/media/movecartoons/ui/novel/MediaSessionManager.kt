package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

/** The audio player's media session, made once for the app. */
object MediaSessionManager {
    private var session: MediaSessionCompat? = null

    fun getMediaSession(context: Context): MediaSessionCompat =
        session ?: MediaSessionCompat(context.applicationContext, "AudioPlayer").also { session = it }
}
