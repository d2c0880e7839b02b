package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleep60Minutes(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "4", then passes 60 to t(); this is the largest of the timed options.
        viewModel.service.setSleepMinutes("4");
        viewModel.service.startSleepTimer(60L);
    }
}
