/*
 * Switches to 1.0x speed, updating the stored index, the player rate and the on-screen label
 * together.
 */
package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSpeed10(val viewModel: AudioPlayerViewModel, val fragment: PlayModeFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeSpeed()
    }

    fun invokeSpeed() {
        // Index "1" has no case in PlayModeChapterPrepared's mapping; it falls to the else branch,
        // which also gives x1.0.
        viewModel.service.speedIndexLiveData.setValue("1");
        viewModel.setPlaybackSpeed(1.0f);
        fragment.itv_voicenovel_read_speed.setText("语速 x1.0");
    }
}
