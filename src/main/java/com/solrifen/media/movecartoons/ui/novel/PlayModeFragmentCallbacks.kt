package com.solrifen.media.movecartoons.ui.novel

/** After a pause for the back button: the turntable stops. */
class PlayModeBackPaused(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** After a pause for the invite screen: the turntable stops. */
class PlayModeInvitePaused(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** After a pause for the chapter list: the turntable stops. */
class PlayModeChapterListPaused(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** A prepared chapter started: the turntable turns. */
class PlayModeChapterStarted(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.startAnimator()
}
