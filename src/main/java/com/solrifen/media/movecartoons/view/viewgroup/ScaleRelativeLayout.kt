/*
 * Scales itself to 96% whenever its pressed state changes to pressed, and back to full size on
 * release.
 */
package com.solrifen.media.movecartoons.view.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** A RelativeLayout that shrinks a little while it is pressed. */
class ScaleRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        val scale = if (pressed) 0.96f else 1f
        scaleX = scale
        scaleY = scale
    }
}
