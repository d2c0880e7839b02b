/*
 * Declares a log tag that is private to this file.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

private const val TAG = "NetworkRecoveryWatcher"
