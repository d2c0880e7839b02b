/*
 * Returns the TextView tv_voicenovel_time_end from the fragment's current view on every call;
 * throws NullPointerException if the view or widget is missing.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.TextView
import com.ab.jtaapm.jd.R

class TvVoicenovelTimeEndProvider(private val fragment: PlayModeFragment) :
    () -> TextView {
    override fun invoke() = fragment.view!!.findViewById<TextView>(R.id.tv_voicenovel_time_end)!!
}
