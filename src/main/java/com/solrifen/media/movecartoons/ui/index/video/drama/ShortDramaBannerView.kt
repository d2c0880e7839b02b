/*
 * A banner that passes every event reaching its intercept step to NestedHorizontalScroll, which
 * asks the inner ViewPager2 whether it can scroll in the drag direction.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.youth.banner.Banner

/**
 * 横向轮播条：嵌在会拦截触摸的父容器里时，由 [NestedHorizontalScroll] 按拖动方向
 * 决定是否让父容器拦截；轮播到边时交还给父容器。
 */
class ShortDramaBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Banner<VideoItemBean, ShortDramaBannerAdapter>(context, attrs, defStyleAttr) {

    private val nested = NestedHorizontalScroll(this) { viewPager2.canScrollHorizontally(it) }

    init {
        // 关掉 Banner 自带的拦截处理，改由 nested 判断
        setIntercept(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        nested.onTouch(ev)
        // The helper only toggles the parent's permission to intercept, and the banner's own
        // intercept result is returned unchanged.
        return super.onInterceptTouchEvent(ev)
    }
}
