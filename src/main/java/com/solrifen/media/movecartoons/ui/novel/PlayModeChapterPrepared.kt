package com.solrifen.media.movecartoons.ui.novel

import android.widget.TextView
import com.solrifen.media.movecartoons.bean.response.novel.NovelChapterInfoBean
import kotlin.jvm.internal.Lambda

class PlayModeChapterPrepared(val fragment: PlayModeFragment, val viewModel: AudioPlayerViewModel, val bean: NovelChapterInfoBean) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSetup()
    }

    fun invokeSetup() {
        // Skips all setup if the fragment is no longer attached, since requireContext would throw
        // then.
        if (fragment.isAdded()) {
            viewModel.startPlaybackVM(fragment.requireContext(), PlayModeChapterStarted(fragment));
            // The chapter id is kept as a string on the service; isPaused is cleared for each new
            // chapter.
            viewModel.service.chapterId = bean.chapter.id.toString();
            viewModel.service.isPaused = false;
            // Always resets the speed index to "2" (1.2x), so the label below always shows x1.2
            // here.
            viewModel.service.speedIndexLiveData.setValue("2");
            val itvVoicenovelReadSpeed: TextView = fragment.itv_voicenovel_read_speed;
            // Label for the stored speed index, 1.0 when unknown
            val text = when (viewModel.service.speedIndexLiveData.value) {
                "0" -> "语速 x0.5"
                "2" -> "语速 x1.2"
                "3" -> "语速 x1.5"
                "4" -> "语速 x2.0"
                else -> "语速 x1.0"
            }
            itvVoicenovelReadSpeed.setText(text);
        }
    }
}
