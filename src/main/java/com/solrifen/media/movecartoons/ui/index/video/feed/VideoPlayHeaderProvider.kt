/*
 * Builds a fresh header map on each call, taking the referer from systemInfoA.cdn_header, or empty
 * when it is null.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.MyApp

internal object VideoPlayHeaderProvider : () -> HashMap<String, String> {
    override fun invoke(): HashMap<String, String> = hashMapOf(
        "referer" to MyApp.systemInfoA.cdn_header.orEmpty(),
        "allowCrossProtocolRedirects" to "true"
    )
}
