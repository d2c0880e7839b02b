/*
 * Decides once per gesture whether a horizontal scroller keeps the touch stream or hands it to the
 * parent. On DOWN it records the start point and blocks the parent if either direction can scroll.
 * The first MOVE past touchSlop fixes the choice until the next DOWN.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * 可横向滑动的控件嵌在会拦截触摸的父容器里时，决定由谁处理拖动：
 * 横向拖动且该方向还能滑就由控件接管，否则放行给父容器。
 */
class NestedHorizontalScroll(
    private val view: View,
    private val canScroll: (Int) -> Boolean
) {
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var decided = false

    fun onTouch(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                decided = false
                // 任一方向还能滑就先不让父容器拦截，方向留到 MOVE 再判断
                if (canScroll(1) || canScroll(-1)) {
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (decided || (abs(dx) <= touchSlop && abs(dy) <= touchSlop)) return
                decided = true
                val horizontal = abs(dx) > abs(dy)
                // A leftward drag (dx < 0) needs direction 1. For example, dx = -30 and dy = 10 is
                // horizontal, so the parent stays blocked only if canScroll(1) is true.
                val wantsBanner = horizontal && canScroll(if (dx < 0) 1 else -1)
                view.parent?.requestDisallowInterceptTouchEvent(wantsBanner)
            }
        }
    }
}
