/*
 * Looks up the TextView tv_voicenovel_name afresh on each call; throws NullPointerException when
 * the fragment's view or the widget is absent.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.TextView
import com.ab.jtaapm.jd.R

class TvVoicenovelNameProvider(private val fragment: PlayModeFragment) :
    () -> TextView {
    override fun invoke() = fragment.view!!.findViewById<TextView>(R.id.tv_voicenovel_name)!!
}
