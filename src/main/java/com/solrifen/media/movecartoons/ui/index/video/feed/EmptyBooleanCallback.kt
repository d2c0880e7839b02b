/*
 * Callback taking a Boolean that ignores it and does nothing.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

internal object EmptyBooleanCallback : (Boolean) -> Unit {
    override fun invoke(ignored: Boolean) = Unit
}
