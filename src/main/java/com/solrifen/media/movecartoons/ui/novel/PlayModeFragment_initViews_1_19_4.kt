package com.solrifen.media.movecartoons.ui.novel

import kotlin.jvm.internal.Lambda

class PlayModeFragment_initViews_1_19_4(val viewModel: AudioPlayerViewModel) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        invokeAction()
    }

    fun invokeAction() {
        // Stores index "3", then passes 30 to t(); this is the middle of the three timed options.
        viewModel.service.setSleepMinutes("3");
        viewModel.service.startSleepTimer(30L);
    }
}
