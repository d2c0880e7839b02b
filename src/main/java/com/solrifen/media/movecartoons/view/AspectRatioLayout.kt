/*
 * Measures its height from the width it is given, so its children are laid out in a box of fixed
 * proportions.
 */
package com.solrifen.media.movecartoons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A FrameLayout whose height follows its width by [aspectRatio] (width / height); 0 leaves it as it is. */
class AspectRatioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var aspectRatio = 0f
        set(value) {
            field = value
            // A new ratio takes effect only at the next measure, hence the layout request.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: 900 px wide at ratio 1.5 gives 600 px, forced with EXACTLY whatever height the
        // parent offered.
        val height = (View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
