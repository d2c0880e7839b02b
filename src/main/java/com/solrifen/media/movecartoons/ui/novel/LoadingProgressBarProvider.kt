/*
 * Looks up the ProgressBar loading_progress_bar in the fragment's current view on each call,
 * throwing NullPointerException when the view or widget is absent.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ProgressBar
import com.ab.jtaapm.jd.R

class LoadingProgressBarProvider(private val fragment: PlayModeFragment) :
    () -> ProgressBar {
    override fun invoke() = fragment.view!!.findViewById<ProgressBar>(R.id.loading_progress_bar)!!
}
