/*
 * Returns the ImageView iv_voicenovel_play_next from the fragment's view on every invocation; both
 * the view and the lookup must be non-null.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class IvVoicenovelPlayNextProvider(private val fragment: PlayModeFragment) :
    () -> ImageView {
    override fun invoke() = fragment.view!!.findViewById<ImageView>(R.id.iv_voicenovel_play_next)!!
}
