package app.player

import android.app.Activity
import com.shuyu.gsyvideoplayer.GSYVideoManager

/** The live rooms' playback over GSY's app-wide video manager. */
object LivePlaybackUtils {
    /** Leaves the player's fullscreen; false when it wasn't fullscreen. */
    fun exitFullScreen(activity: Activity): Boolean = GSYVideoManager.backFromWindowFull(activity)

    fun stopPlayback() = GSYVideoManager.releaseAllVideos()

    fun pausePlayback() = GSYVideoManager.onPause()

    fun resumePlayback() = GSYVideoManager.onResume()
}
