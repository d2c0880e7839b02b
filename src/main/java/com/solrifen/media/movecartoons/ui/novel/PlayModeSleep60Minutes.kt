package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleep60Minutes(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "4", then starts the timer with 60, the largest timed option.
        viewModel.service.setSleepMinutes("4");
        viewModel.service.startSleepTimer(60L);
    }
}
