/*
 * Fetches the ImageTextView itv_voicenovel_read_speed from the fragment's current view on every
 * call, with no caching; throws if either lookup is null.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.text.ImageTextView

class ItvVoicenovelReadSpeedProvider(private val fragment: PlayModeFragment) :
    () -> ImageTextView {
    override fun invoke() = fragment.view!!.findViewById<ImageTextView>(R.id.itv_voicenovel_read_speed)!!
}
