/*
 * Connects a SportScheduleSection to the SportLiveViewModel. Picking a day in the section calls
 * loadSchedule, each schedule list is shown as it arrives, and a load error shows a retry that
 * asks again for the last day picked.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeFragment

/** 今日 · 内层: the schedule of the picked day, through [SportScheduleSection]. */
class SportTodaySubFragment : MyThemeFragment<Any>() {

    companion object {
        fun newInstance() = SportTodaySubFragment()
    }

    override fun getLayout() = R.layout.page_sport_today

    /**
     * The view model is scoped to the activity, so other fragments of the same activity share the
     * same schedule and error signals.
     */
    private val sportViewModel: SportLiveViewModel by activityViewModels()

    /** The day last asked for, "" for today; a retry asks for it again. */
    private var date = ""

    override fun initViews() {
        val root = requireView()
        val section = SportScheduleSection(
            this,
            root.findViewById<RecyclerView>(R.id.rv_sport_date),
            root.findViewById<RecyclerView>(R.id.rv_sport_schedule),
            root.findViewById<TextView>(R.id.tv_sport_date_pick),
            root.findViewById<View>(R.id.ll_sport_date_pick)
        ) { date ->
            this.date = date
            // The day is stored before loading so that the retry can repeat it.
            sportViewModel.loadSchedule(date)
        }
        sportViewModel.scheduleList.observe(viewLifecycleOwner) { section.showData(it) }
        sportViewModel.scheduleLoadError.observe(viewLifecycleOwner) {
            // The retry reads date when it runs, so it asks for the latest day picked, even if
            // that is not the day that failed.
            section.showError { sportViewModel.loadSchedule(date) }
        }
    }
}
