/*
 * After a 300 ms pause, plays the video at mPosition in a lifecycle-bound coroutine.
 */
package com.solrifen.media.movecartoons.ui.index.selected.child

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun PlayListFragment.onInitComplete() {
    lifecycleScope.launch {
        // Destroying the lifecycle during this delay cancels the coroutine, so nothing plays.
        delay(300)
        playVideo(mPosition)
    }
}
