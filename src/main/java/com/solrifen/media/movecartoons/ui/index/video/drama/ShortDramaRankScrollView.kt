/*
 * Behaves as a normal HorizontalScrollView and returns the platform's intercept and consume
 * decisions unchanged. It also hands every event it sees to a NestedHorizontalScroll built from
 * this view and its canScrollHorizontally check.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

import kotlin.jvm.JvmOverloads

/**
 * 横滑时父层拦截交由 [NestedHorizontalScroll] 处理。
 */
class ShortDramaRankScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val nested = NestedHorizontalScroll(this, ::canScrollHorizontally)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // super runs first, so the helper sees each event after the scroll view has handled it.
        val intercepted = super.onInterceptTouchEvent(ev)
        nested.onTouch(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val consumed = super.onTouchEvent(ev)
        nested.onTouch(ev)
        return consumed
    }
}
