/*
 * Shows one card per group. Inside each card a team row is inflated for each team into a
 * LinearLayout, not into a nested list. setGroups replaces all the groups at once.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.GroupStandingBean

/** The group stage: one table per group, a row per team (rank, name, played, W/D/L, points). */
class SportGroupAdapter(groups: List<GroupStandingBean>) :
    BaseQuickAdapter<GroupStandingBean, BaseViewHolder>(R.layout.item_sport_group, groups.toMutableList()) {

    fun setGroups(groups: List<GroupStandingBean>) = setList(groups)

    override fun convert(holder: BaseViewHolder, item: GroupStandingBean) {
        holder.setText(R.id.tv_group_name, item.groupName)
        val rows = holder.getView<LinearLayout>(R.id.ll_group_teams)
        // A recycled card still holds the rows of the group it showed before. Without clearing
        // them first, teams would pile up from one bind to the next.
        rows.removeAllViews()
        for (team in item.teams) {
            // The row is inflated with the container as its parent but not attached, so it gets
            // LinearLayout params. addView then appends it below the earlier rows.
            val row = LayoutInflater.from(context).inflate(R.layout.item_sport_group_team, rows, false)
            row.findViewById<TextView>(R.id.tv_team_rank).text = team.rank.toString()
            row.findViewById<TextView>(R.id.tv_team_name).text = team.name
            row.findViewById<TextView>(R.id.tv_team_played).text = team.played.toString()
            // A team with 3 wins, 1 draw and 0 losses shows "3/1/0".
            row.findViewById<TextView>(R.id.tv_team_record).text = "${team.won}/${team.drawn}/${team.lost}"
            row.findViewById<TextView>(R.id.tv_team_points).text = team.points.toString()
            rows.addView(row)
        }
    }
}
