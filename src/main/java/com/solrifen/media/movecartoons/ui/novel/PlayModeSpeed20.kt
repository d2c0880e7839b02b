/*
 * Switches to 2.0x speed, the fastest option, updating the stored index, the player rate and the
 * label.
 */
package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSpeed20(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSpeed()
    }

    fun invokeSpeed() {
        // Index "4" is the highest index; PlayModeChapterPrepared maps it to x2.0.
        viewModel.service.speedIndexLiveData.setValue("4");
        viewModel.setPlaybackSpeed(2.0f);
        fragment.itv_voicenovel_read_speed.setText("语速 x2.0");
    }
}
