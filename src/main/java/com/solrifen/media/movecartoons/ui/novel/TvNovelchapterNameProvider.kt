/*
 * Fetches the MarqueeTextView tv_novelchapter_name from the fragment's current view on each call,
 * with no caching; throws NullPointerException if the view or widget is null.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.ab.jtaapm.jd.R
import com.qunidayede.supportlibrary.widget.MarqueeTextView

class TvNovelchapterNameProvider(private val fragment: PlayModeFragment) :
    () -> MarqueeTextView {
    override fun invoke() = fragment.view!!.findViewById<MarqueeTextView>(R.id.tv_novelchapter_name)!!
}
