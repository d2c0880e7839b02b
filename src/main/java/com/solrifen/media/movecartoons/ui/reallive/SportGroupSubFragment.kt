/*
 * Shows World Cup group standings in an inner, non-scrolling list backed by the activity-scoped
 * SportLiveViewModel. The list starts with a loading view. A non-empty standings list replaces it,
 * and when loading ends with no standings the schedule empty layout is shown instead.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment

/** 分组赛 · 内层 */
class SportGroupSubFragment : MyThemeFragment<Any>() {
    companion object {
        fun newInstance() = SportGroupSubFragment()
    }
    override fun getLayout() = R.layout.page_sport_group

    /**
     * Activity-scoped, so this page shares one view model instance with the other pages of the
     * same activity.
     */
    private val sportViewModel: SportLiveViewModel by activityViewModels()
    private val groupAdapter by lazy { SportGroupAdapter(emptyList()) }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_sports_group_inner).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = groupAdapter; isNestedScrollingEnabled = false
            groupAdapter.setEmptyView(R.layout.loading_view)
        }
        // 分组积分数据到达后刷新列表
        sportViewModel.worldCupGroupStandings.observe(viewLifecycleOwner) { groups ->
            if (!groups.isNullOrEmpty()) groupAdapter.setGroups(groups)
        }
        // 加载结束后若仍无数据则显示空状态
        sportViewModel.worldCupLoaded.observe(viewLifecycleOwner) {
            // Checks the current standings rather than the loaded value, so the empty layout
            // appears only when no groups have arrived.
            if (sportViewModel.worldCupGroupStandings.value.isNullOrEmpty()) {
                groupAdapter.setEmptyView(R.layout.empty_view_schedule)
            }
        }
    }
}
