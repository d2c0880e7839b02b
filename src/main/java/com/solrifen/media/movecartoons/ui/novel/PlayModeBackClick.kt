/*
 * Back handler that pauses playback if the player is playing, then finishes the host activity
 * whether or not a pause happened.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import kotlin.jvm.internal.Lambda

class PlayModeBackClick(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(1), Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        if (viewModel.service.mediaPlayer.isPlaying()) {
            // Passes a PlayModeBackPaused built on this fragment to the pause request.
            viewModel.pausePlaybackVM(fragment.requireContext(), PlayModeBackPaused(fragment));
        }
        // Does nothing if the fragment has no activity by now.
        fragment.activity?.finish();
    }
}
