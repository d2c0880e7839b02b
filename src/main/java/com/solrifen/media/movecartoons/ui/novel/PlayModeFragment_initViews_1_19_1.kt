package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeFragment_initViews_1_19_1(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Index "0" is stored before w() is called, so w() runs with this mode already set.
        viewModel.service.setSleepMinutes("0");
        viewModel.service.cancelSleepTimer();
    }
}
