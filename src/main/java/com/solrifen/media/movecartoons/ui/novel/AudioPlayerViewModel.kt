/*
 * Passes play, pause and speed requests from the player screen to the AudioPlayerService held
 * here. PlayModeFragment sets service in its connection callback, so any call made before the bind
 * completes throws because the lateinit field is still unset.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import android.media.PlaybackParams
import androidx.lifecycle.ViewModel
import com.solrifen.media.movecartoons.service.AudioPlayerService

/** The player screen's way to the bound [service]. */
class AudioPlayerViewModel : ViewModel() {
    lateinit var service: AudioPlayerService

    fun pausePlaybackVM(context: Context, paused: () -> Unit) = service.broadcastStop(context, paused)

    fun startPlaybackVM(context: Context, started: () -> Unit) = service.broadcastPlay(context, started)

    fun setPlaybackSpeed(speed: Float) {
        service.mediaPlayer.playbackParams = PlaybackParams().setSpeed(speed)
    }
}
