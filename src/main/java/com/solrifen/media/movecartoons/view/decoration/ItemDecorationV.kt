/*
 * Spreads the column gap over a grid's items so every column keeps the same width, and puts the
 * row gap above every row but the first. Without a GridLayoutManager, the list is treated as one
 * column.
 */
package com.solrifen.media.movecartoons.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Gaps in a grid: [horizontal] px between its columns and [vertical] px between its rows. */
class ItemDecorationV(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        val column = position % spans
        // Example: with 3 columns and a 30 px gap, column 0 gets 0 left and 20 right, column 1
        // gets 10 and 10, and column 2 gets 20 and 0.
        outRect.set(column * horizontal / spans, if (position >= spans) vertical else 0, horizontal - (column + 1) * horizontal / spans, 0)
    }
}
