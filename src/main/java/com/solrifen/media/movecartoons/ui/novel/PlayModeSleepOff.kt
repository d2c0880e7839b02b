package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleepOff(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Index "0" is stored before the timer is cancelled, so this mode is already set then.
        viewModel.service.setSleepMinutes("0");
        viewModel.service.cancelSleepTimer();
    }
}
