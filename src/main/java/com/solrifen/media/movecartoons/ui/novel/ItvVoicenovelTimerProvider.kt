/*
 * Fetches the ImageTextView itv_voicenovel_timer from the fragment's current view on each call;
 * throws NullPointerException if the view or widget is missing.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.text.ImageTextView

class ItvVoicenovelTimerProvider(private val fragment: PlayModeFragment) :
    () -> ImageTextView {
    override fun invoke() = fragment.view!!.findViewById<ImageTextView>(R.id.itv_voicenovel_timer)!!
}
