package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleepAtChapterEnd(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Index "1" is stored before the timer is cancelled; same order as the "0" option.
        viewModel.service.setSleepMinutes("1");
        viewModel.service.cancelSleepTimer();
    }
}
