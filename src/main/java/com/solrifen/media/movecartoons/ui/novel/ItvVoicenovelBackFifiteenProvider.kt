/*
 * Fetches the itv_voicenovel_back_fifiteen ImageTextView from the fragment's current view each
 * time it is invoked, so the result follows the view lifecycle.
 */
package com.solrifen.media.movecartoons.ui.novel

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.text.ImageTextView
import kotlin.jvm.internal.Lambda

class ItvVoicenovelBackFifiteenProvider(val fragment: PlayModeFragment) : Lambda<ImageTextView>(0), Function0<ImageTextView> {
    override fun invoke(): ImageTextView {
        val view = fragment.view;
        val viewById: ImageTextView? = if (view == null) null else view.findViewById<ImageTextView>(R.id.itv_voicenovel_back_fifiteen)
        // Needs the fragment's view to exist; before creation, after destruction, or without that
        // id, the !! throws.
        return viewById!!
    }
}
