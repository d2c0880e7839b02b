/*
 * Shows the schedule's date tabs, each with its label and, when present, its weekday, and marks
 * the selected tab through the item view's selected state.
 */
package com.solrifen.media.movecartoons.ui.reallive

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.SportDateTabBean

/** The schedule's date strip; a tap gives the tab's position. */
class SportDateTabAdapter(private val onClick: (Int) -> Unit) :
    BaseQuickAdapter<SportDateTabBean, BaseViewHolder>(R.layout.item_sport_date_tab) {

    init {
        setOnItemClickListener { _, _, position -> onClick(position) }
    }

    override fun convert(holder: BaseViewHolder, item: SportDateTabBean) {
        holder.setText(R.id.tv_date_label, item.label)
        holder.setText(R.id.tv_date_weekday, item.weekday)
        // An empty weekday hides its view rather than leaving a blank line.
        holder.setGone(R.id.tv_date_weekday, item.weekday.isEmpty())
        // This is set on every bind, so a recycled view does not keep another tab's selection.
        holder.itemView.isSelected = item.selected
    }
}
