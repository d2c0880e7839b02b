package com.solrifen.media.movecartoons.ui.novel

import android.content.Context
import com.solrifen.media.movecartoons.view.text.ImageTextView
import kotlin.jvm.internal.Lambda

class PlayModeFragment_initViews_1_11(val fragment: PlayModeFragment) : Lambda<Unit>(1), Function1<ImageTextView, Unit> {
    override fun invoke(it: ImageTextView) {
        val companion = NovelTableContentAllActivity.Companion;
        val context = fragment.requireContext();
        // The chapter list opens first; playback is paused only if it is currently playing, so a
        // stopped player stays untouched.
        companion.start(context, fragment.mNovelDetailInfoBean);
        if (fragment.viewModel.service.mediaPlayer.isPlaying()) {
            val tmp0: AudioPlayerViewModel = fragment.viewModel;
            val context1: Context = fragment.requireContext();
            // Pausing goes through the view model with the fragment's context; the callback runs
            // after the pause.
            tmp0.pausePlaybackVM(context1, PlayModeFragment_initViews_1_11_1(fragment));
        }
    }
}
