/*
 * Switches to 0.5x speed, keeping the stored index, the player rate and the label in step.
 */
package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSpeed05(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSpeed()
    }

    fun invokeSpeed() {
        // PlayModeChapterPrepared maps index "0" to the same x0.5 label.
        viewModel.service.speedIndexLiveData.setValue("0");
        viewModel.setPlaybackSpeed(0.5f);
        fragment.itv_voicenovel_read_speed.setText("语速 x0.5");
    }
}
