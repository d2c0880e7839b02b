/*
 * Looks up the ImageView iv_titleLeftIcon afresh on each call; throws if the fragment has no view
 * or lacks the widget.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.ImageView
import com.ab.jtaapm.jd.R

class IvTitleLeftIconProvider(private val fragment: PlayModeFragment) :
    () -> ImageView {
    override fun invoke() = fragment.view!!.findViewById<ImageView>(R.id.iv_titleLeftIcon)!!
}
