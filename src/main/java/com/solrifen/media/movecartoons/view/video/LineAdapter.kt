/*
 * Lists the play lines by name and marks one as selected. setSelected redraws all rows, so the old
 * mark clears and the new one shows.
 */
package com.solrifen.media.movecartoons.view.video

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The player's line list; the selected line is marked. */
class LineAdapter(lines: List<Line>) : BaseQuickAdapter<Line, BaseViewHolder>(R.layout.item_line, lines.toMutableList()) {
    /**
     * Holds the adapter position of the marked line; the first line starts marked.
     */
    private var selected = 0

    fun setSelected(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Line) {
        holder.setText(R.id.tv_line_name, item.name)
        // The selected state lets the row's state-dependent styling show the mark.
        holder.getView<android.widget.TextView>(R.id.tv_line_name).isSelected = holder.layoutPosition == selected
    }
}
