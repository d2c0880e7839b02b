/*
 * Returns the circle_view View from the fragment's view on each invoke, and throws rather than
 * returning null when it cannot be found.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.view.View
import com.ab.jtaapm.jd.R
import kotlin.jvm.internal.Lambda

class CircleViewProvider(val fragment: PlayModeFragment) : Lambda<View>(0), Function0<View> {
    override fun invoke(): View {
        val view = fragment.view;
        val viewById: View? = if (view == null) null else view.findViewById<View>(R.id.circle_view)
        return viewById!!
    }
}
