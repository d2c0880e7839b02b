package com.solrifen.media.movecartoons.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [space] px between a list's items, and before the first or after the last when asked. */
class SpaceViewItemLine(private val space: Int) : RecyclerView.ItemDecoration() {
    var drawHeader = true
    var drawFooter = true

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val before = if (position > 0 || drawHeader) space else 0
        val after = if (position == last && drawFooter) space else 0
        if (parent.layoutManager?.canScrollHorizontally() == true) outRect.set(before, 0, after, 0)
        else outRect.set(0, before, 0, after)
    }
}
