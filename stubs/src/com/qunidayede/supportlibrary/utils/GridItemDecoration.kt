// Stand-in for the vendor support library's GridItemDecoration, which no registry serves: gaps of
// horSize/verSize px (in the builder's colour) between a grid's cells, the edges as the builder says.
package com.qunidayede.supportlibrary.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(private val builder: Builder) : RecyclerView.ItemDecoration() {
    class Builder(val context: Context?) {
        internal var color = 0
        var horSize = 0
        var verSize = 0
        var showFirstLine = false
        var showLastLine = false
        var includeEdge = false

        /** Whether the outer edges get gaps too (the same as [includeEdge]). */
        var showEdge: Boolean
            get() = includeEdge
            set(value) {
                includeEdge = value
            }

        fun setColorResource(resId: Int) {
            color = context?.let { ContextCompat.getColor(it, resId) } ?: 0
        }

        fun color(resId: Int) = apply { setColorResource(resId) }

        /** Whether the list's first item is a header that spans the grid and gets no gaps. */
        internal var existHead = false

        fun horSize(px: Int) = apply { horSize = px }
        fun verSize(px: Int) = apply { verSize = px }
        fun isExistHead(exists: Boolean) = apply { existHead = exists }
        fun showHeadDivider(show: Boolean) = apply { showFirstLine = show }
        fun showLastDivider(show: Boolean) = apply { showLastLine = show }
        fun build() = GridItemDecoration(this)
    }

    private val paint = Paint().apply { color = builder.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val head = if (builder.existHead) 1 else 0
        val position = parent.getChildAdapterPosition(view) - head
        if (position < 0) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val count = (parent.adapter?.itemCount ?: 0) - head
        val column = position % spans
        val row = position / spans
        val lastRow = (count - 1) / spans
        if (builder.includeEdge) {
            outRect.left = builder.horSize - column * builder.horSize / spans
            outRect.right = (column + 1) * builder.horSize / spans
        } else {
            outRect.left = column * builder.horSize / spans
            outRect.right = builder.horSize - (column + 1) * builder.horSize / spans
        }
        outRect.top = if (row == 0 && builder.showFirstLine) builder.verSize else 0
        outRect.bottom = if (row < lastRow || builder.showLastLine) builder.verSize else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.alpha == 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + builder.verSize).toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + builder.horSize).toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
