/*
 * Looks up the btn_play_pause ImageView in the fragment's current view on every invoke, without
 * caching it.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import com.ab.jtaapm.jd.R
import kotlin.jvm.internal.Lambda

class BtnPlayPauseProvider(val fragment: PlayModeFragment) : Lambda<ImageView>(0), Function0<ImageView> {
    override fun invoke(): ImageView {
        val view = fragment.view;
        val viewById: ImageView? = if (view == null) null else view.findViewById<ImageView>(R.id.btn_play_pause)
        // Throws if the fragment has no view yet or the layout lacks that id.
        return viewById!!
    }
}
