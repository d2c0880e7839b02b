/*
 * Settles each touch stream with the parents. On down it stops them from intercepting; on every
 * move it keeps that block only while the drag is more sideways than vertical and the list can
 * still scroll that way.
 */
package com.solrifen.media.movecartoons.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** A horizontal list inside a pager: it keeps the sideways drags it can still scroll, the pager gets the rest. */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Blocking at once keeps the pager from taking the gesture before the first move
                // is judged.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val sideways = abs(dx) > abs(ev.y - downY)
                // A leftward drag (dx < 0) needs the list to scroll further toward later items
                // (direction 1). At either end the block is lifted, and the pager takes over.
                parent.requestDisallowInterceptTouchEvent(sideways && canScrollHorizontally(if (dx < 0) 1 else -1))
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
