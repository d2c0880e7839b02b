/*
 * Switches to 1.5x speed, keeping the stored index, the player rate and the label consistent.
 */
package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSpeed15(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSpeed()
    }

    fun invokeSpeed() {
        // Index "3" is the key PlayModeChapterPrepared maps back to the x1.5 label.
        viewModel.service.speedIndexLiveData.setValue("3");
        viewModel.setPlaybackSpeed(1.5f);
        fragment.itv_voicenovel_read_speed.setText("语速 x1.5");
    }
}
