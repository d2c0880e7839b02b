package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleep30Minutes(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "3", then starts the timer with 30, the middle timed option.
        viewModel.service.setSleepMinutes("3");
        viewModel.service.startSleepTimer(30L);
    }
}
