/*
 * Contract that lets the host fragment configure its header per page.
 */
package com.solrifen.media.movecartoons.ui.index.video

interface VideoModulePage {
    fun searchPosition(): String?

    fun isPlaybackMode(): Boolean

    fun hidesHeader(): Boolean = false
}
