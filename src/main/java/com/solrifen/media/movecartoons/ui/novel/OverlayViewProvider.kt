/*
 * Fetches the plain View overlay_view from the fragment's view on each call; a null view or a
 * missing id throws.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.view.View
import com.ab.jtaapm.jd.R

class OverlayViewProvider(private val fragment: PlayModeFragment) :
    () -> View {
    override fun invoke() = fragment.view!!.findViewById<View>(R.id.overlay_view)!!
}
