package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleep15Minutes(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "2", then starts the timer with 15; indexes 2, 3 and 4 pair with 15, 30 and 60.
        viewModel.service.setSleepMinutes("2");
        viewModel.service.startSleepTimer(15L);
    }
}
