/*
 * Looks up the TextView tv_titleRight afresh on each call; throws NullPointerException when the
 * fragment's view or the widget is absent.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.widget.TextView
import com.ab.jtaapm.jd.R

class TvTitleRightProvider(private val fragment: PlayModeFragment) :
    () -> TextView {
    override fun invoke() = fragment.view!!.findViewById<TextView>(R.id.tv_titleRight)!!
}
