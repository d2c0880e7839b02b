/*
 * Returns the SeekBar progress_bar from the fragment's current view on every call; throws
 * NullPointerException when the view or widget is missing.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.SeekBar
import com.ab.jtaapm.jd.R

class ProgressBarProvider(private val fragment: PlayModeFragment) :
    () -> SeekBar {
    override fun invoke() = fragment.view!!.findViewById<SeekBar>(R.id.progress_bar)!!
}
