package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleepOff(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Index "0" is stored before w() is called, so w() runs with this mode already set.
        viewModel.service.setSleepMinutes("0");
        viewModel.service.cancelSleepTimer();
    }
}
