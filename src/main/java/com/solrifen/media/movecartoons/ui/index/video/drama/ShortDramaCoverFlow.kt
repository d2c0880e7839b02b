/*
 * Shapes each ViewPager2 page by its offset from the centre: scale shrinks linearly to SIDE_SCALE,
 * the page shifts sideways, and a dim overlay fades in as the play icon fades out, all clamped at
 * one page away.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ab.jtaapm.jd.R
import kotlin.math.abs

/**
 * 短剧的封面流效果：
 * - 中间页是主封面，左右两侧露出缩小的相邻封面
 * - 两侧页面随偏移叠加暗蒙层，播放按钮随之淡出
 * - 离中心越远的页面 Z 轴越靠后
 */
class ShortDramaCoverFlow(
    private val bannerWidth: Int,
    private val pageWidth: Int
) : ViewPager2.PageTransformer {

    private companion object {
        const val SIDE_DIM = 0.5f
        const val SIDE_SCALE = 0.7826087f
    }

    override fun transformPage(page: View, position: Float) {
        val focus = abs(position).coerceAtMost(1F)
        val scale = 1F - (1F - SIDE_SCALE) * focus
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        page.scaleX = scale
        page.scaleY = scale

        // Cancels the page's own pageWidth offset and adds half the banner width left beside one
        // scaled page.
        val leadOffset = (bannerWidth - pageWidth * SIDE_SCALE) / 2 - pageWidth
        page.translationX = leadOffset * position
        page.translationZ = -abs(position)
        page.findViewById<View>(R.id.v_banner_dim)?.alpha = SIDE_DIM * focus
        page.findViewById<View>(R.id.iv_banner_play)?.alpha = 1F - focus
    }
}
