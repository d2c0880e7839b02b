package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import kotlin.jvm.internal.Lambda

class PlayModeFragment_initViews_1_2(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(1), Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        // Pause only when playing, then finish the host activity either way; finish is skipped
        // when already detached.
        if (viewModel.service.mediaPlayer.isPlaying()) {
            viewModel.pausePlaybackVM(fragment.requireContext(), PlayModeFragment_initViews_1_2_1(fragment));
        }
        fragment.activity?.finish();
    }
}
