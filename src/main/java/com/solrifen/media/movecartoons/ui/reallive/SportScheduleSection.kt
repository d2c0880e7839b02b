/*
 * Runs a sports schedule screen made of a horizontal row of date tabs, a fixed date-picker button
 * and a match list. Picking a tab or confirming a date in the picker clears the other kind of
 * selection, switches the list to a loading state, and calls the load callback with a yyyy-MM-dd
 * string. The owner then reports back through showData or showError. The picked year, month and
 * day fields are shared by the picker and the button label. In every state the list is emptied and
 * the adapter's empty view shows loading, empty or error.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import shared.media.core.base.util.ToastUtils
import com.solrifen.media.movecartoons.bean.response.MatchStatus
import com.solrifen.media.movecartoons.bean.response.SportDateTabBean
import com.solrifen.media.movecartoons.bean.response.SportMatchBean
import com.solrifen.media.movecartoons.bean.response.SportMockData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Setup runs in the constructor, but the section never calls load itself until a tab is selected
 * or a date is confirmed.
 */
@SuppressLint("NotifyDataSetChanged")
class SportScheduleSection(
    private val fragment: Fragment,
    rvDate: RecyclerView,
    rvSchedule: RecyclerView,
    private val fixedDateLabel: TextView,
    fixedDateBtn: View,
    private val load: (dateStr: String) -> Unit
) {

    /**
     * The list is mutable so the selected flags can be toggled, and tabPosToDateStr reads each tab
     * id as either "today" or an integer day offset.
     */
    private val dateTabs = SportMockData.dateTabs().toMutableList()

    private val dateTabAdapter = SportDateTabAdapter { selectDateTab(it) }
    private val scheduleAdapter = SportScheduleAdapter { onScheduleItemClick(it) }

    /**
     * All three are null when no custom date is set. They are set together on confirm and cleared
     * together on tab selection, and the month is 1-based.
     */
    private var pickedYear: Int? = null
    private var pickedMonth: Int? = null
    private var pickedDay: Int? = null

    init {
        rvDate.layoutManager = LinearLayoutManager(rvDate.context, LinearLayoutManager.HORIZONTAL, false)
        rvDate.adapter = dateTabAdapter
        dateTabAdapter.setNewData(dateTabs)

        rvSchedule.layoutManager = LinearLayoutManager(rvSchedule.context)
        rvSchedule.adapter = scheduleAdapter
        scheduleAdapter.setEmptyView(R.layout.loading_view)
        rvSchedule.isNestedScrollingEnabled = false

        fixedDateBtn.setOnClickListener { showDatePicker() }
    }

    /**
     * Only live matches open the detail screen, with a title built from both team names. Ended and
     * upcoming matches just show a toast.
     */
    private fun onScheduleItemClick(item: SportMatchBean) {
        when (item.status) {
            MatchStatus.LIVE -> SportLiveDetailActivity.start(
                fragment.requireContext(),
                item.id,
                "${item.homeTeamName} VS ${item.awayTeamName}",
                item.viewers,
                homeName = item.homeTeamName,
                awayName = item.awayTeamName,
                homeScore = item.homeScore,
                awayScore = item.awayScore,
                ""
            )
            MatchStatus.ENDED -> ToastUtils.showToast("该赛事已结束")
            MatchStatus.UPCOMING, MatchStatus.UPCOMING_NEAR -> ToastUtils.showToast("该赛事尚未开赛")
        }
    }

    private fun selectDateTab(pos: Int) {
        // Exactly one tab ends up selected when pos is in range. An out-of-range pos deselects
        // every tab, and load then receives "".
        dateTabs.forEachIndexed { i, t -> t.selected = (i == pos) }
        dateTabAdapter.notifyDataSetChanged()
        pickedYear = null; pickedMonth = null; pickedDay = null
        updateFixedDateBtn(false)
        showLoading()
        load(this.tabPosToDateStr(pos))
    }

    private fun showDatePicker() {
        SportDatePickerDialog().apply {
            initialYear = pickedYear
            initialMonth = pickedMonth
            initialDay = pickedDay
            // The month mm is 1-based, so mm - 1 converts it to the Calendar month; for example,
            // mm = 3 sets month 2, which formats back as "03".
            onConfirm = { yy, mm, dd ->
                pickedYear = yy; pickedMonth = mm; pickedDay = dd
                dateTabs.forEach { it.selected = false }
                dateTabAdapter.notifyDataSetChanged()
                updateFixedDateBtn(true)
                showLoading()
                val cal = Calendar.getInstance()
                cal.set(yy, mm - 1, dd)
                val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
                load(dateStr)
            }
        }.show(fragment.childFragmentManager, "date_picker")
    }

    private fun tabPosToDateStr(pos: Int): String {
        val tab = dateTabs.getOrNull(pos) ?: return ""
        return if (tab.id == "today") {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        } else {
            // Tab id "2" adds two days to today and "-1" gives yesterday. A non-numeric id returns
            // an empty string.
            val offset = tab.id.toIntOrNull() ?: return ""
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, offset)
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
        }
    }

    private fun updateFixedDateBtn(selected: Boolean) {
        // The label is not zero-padded, so month 3 and day 7 show as "3/7".
        fixedDateLabel.text = if (selected) "$pickedMonth/$pickedDay" else "日期"
        fixedDateLabel.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        fixedDateLabel.setTextColor(if (selected) 0xFF333333.toInt() else 0xFF666666.toInt())
    }

    fun showData(list: List<SportMatchBean>?) {
        if (list.isNullOrEmpty()) {
            scheduleAdapter.setNewData(ArrayList<SportMatchBean>())
            scheduleAdapter.setEmptyView(R.layout.empty_view_schedule)
        } else {
            scheduleAdapter.removeEmptyView()
            scheduleAdapter.setNewData(ArrayList(list))
        }
        scheduleAdapter.notifyDataSetChanged()
    }

    fun showError(retry: () -> Unit) {
        val ev = fragment.layoutInflater.inflate(R.layout.error_view, null, false)
        // Retry first switches the list back to loading, so a second failure replaces the spinner
        // with a fresh error view.
        ev.findViewById<View>(R.id.btn_retry)?.setOnClickListener { showLoading(); retry() }
        scheduleAdapter.setNewData(ArrayList<SportMatchBean>())
        scheduleAdapter.setEmptyView(ev)
        scheduleAdapter.notifyDataSetChanged()
    }

    fun showLoading() {
        // Emptying the data makes the adapter show its empty view, which here is the loading
        // layout.
        scheduleAdapter.setNewData(ArrayList<SportMatchBean>())
        scheduleAdapter.setEmptyView(R.layout.loading_view)
        scheduleAdapter.notifyDataSetChanged()
    }
}
