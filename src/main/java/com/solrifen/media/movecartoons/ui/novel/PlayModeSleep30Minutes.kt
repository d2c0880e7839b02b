package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeSleep30Minutes(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "3", then passes 30 to t(); this is the middle of the three timed options.
        viewModel.service.setSleepMinutes("3");
        viewModel.service.startSleepTimer(30L);
    }
}
