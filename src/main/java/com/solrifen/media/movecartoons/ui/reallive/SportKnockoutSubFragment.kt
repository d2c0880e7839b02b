/*
 * Draws the knockout bracket inside a horizontal scroll view. It first uses mock render data, then
 * redraws on each update from the shared view model and re-centers the scroll after each one.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.fragment.app.activityViewModels
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.SportMockData
import com.solrifen.media.movecartoons.core.MyThemeFragment

/** 淘汰赛 · 内层 */
class SportKnockoutSubFragment : MyThemeFragment<Any>() {
    companion object {
        fun newInstance() = SportKnockoutSubFragment()
    }
    override fun getLayout() = R.layout.page_sport_knockout

    private val sportViewModel: SportLiveViewModel by activityViewModels()

    override fun initViews() {
        val bv = requireView().findViewById<KnockoutBracketView>(R.id.bracket_view)
        val sv = requireView().findViewById<android.widget.HorizontalScrollView>(R.id.hsv_knockout)
        // 先用mock占位，数据到达后刷新
        bv.setData(SportMockData.knockoutRenderData())
        sportViewModel.worldCupKnockout.observe(viewLifecycleOwner) { renderData ->
            bv.setData(renderData)
            // 布局后把横向滚动定位到对阵图中线
            sv.post {
                bv.requestLayout()
                // Example: centerScrollMid 1200 with a scroll width of 800 gives a target of 800.
                // A target of zero or less leaves the scroll where it is.
                val target = bv.centerScrollMid - sv.width / 2
                if (target > 0) sv.scrollTo(target, 0)
            }
        }
    }
}
