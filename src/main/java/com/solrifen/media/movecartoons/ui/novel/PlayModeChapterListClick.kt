/*
 * Chapter-list click handler that opens NovelTableContentAllActivity for the fragment's novel,
 * then pauses playback if it is playing.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.solrifen.media.movecartoons.view.text.ImageTextView
import kotlin.jvm.internal.Lambda

class PlayModeChapterListClick(val fragment: PlayModeFragment) : Lambda<Unit>(1), Function1<ImageTextView, Unit> {
    override fun invoke(it: ImageTextView) {
        NovelTableContentAllActivity.start(fragment.requireContext(), fragment.mNovelDetailInfoBean);
        if (fragment.viewModel.service.mediaPlayer.isPlaying()) {
            // The pause request gets a PlayModeChapterListPaused built on this fragment, the same
            // pattern as the back and invite handlers.
            fragment.viewModel.pausePlaybackVM(fragment.requireContext(), PlayModeChapterListPaused(fragment));
        }
    }
}
