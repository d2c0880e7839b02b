/*
 * Looks up music_pointer through requireView, which throws IllegalStateException when the fragment
 * has no view; the findViewById result is returned without a null check.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class RequiredMusicPointerProvider(private val fragment: PlayModeFragment) :
    () -> ImageView {
    override fun invoke() = fragment.requireView().findViewById<ImageView>(R.id.music_pointer)
}
