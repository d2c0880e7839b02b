/*
 * Looks up the ImageView music_pointer afresh on each call; throws NullPointerException if the
 * fragment's view or the widget is null.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class MusicPointerProvider(private val fragment: PlayModeFragment) :
    () -> ImageView {
    override fun invoke() = fragment.view!!.findViewById<ImageView>(R.id.music_pointer)!!
}
