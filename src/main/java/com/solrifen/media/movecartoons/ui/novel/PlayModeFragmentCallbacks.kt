package com.solrifen.media.movecartoons.ui.novel

/** After a pause for the back button: the turntable stops. */
class PlayModeFragment_initViews_1_2_1(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** After a pause for the invite screen: the turntable stops. */
class PlayModeFragment_initViews_1_3_1(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** After a pause for the chapter list: the turntable stops. */
class PlayModeFragment_initViews_1_11_1(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.stopAnimator()
}

/** A prepared chapter started: the turntable turns. */
class PlayModeFragment_initViews_1_5_1_1(private val fragment: PlayModeFragment) : () -> Unit {
    override fun invoke() = fragment.startAnimator()
}
