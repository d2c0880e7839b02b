/*
 * Switches to 1.2x speed, setting the stored index, the player rate and the label in one step.
 */
package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSpeed12(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSpeed()
    }

    fun invokeSpeed() {
        // PlayModeChapterPrepared writes this same "2" whenever a chapter is prepared while the
        // fragment is added.
        viewModel.service.speedIndexLiveData.setValue("2");
        viewModel.setPlaybackSpeed(1.2f);
        fragment.itv_voicenovel_read_speed.setText("语速 x1.2");
    }
}
