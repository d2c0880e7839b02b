/*
 * Decides where a fling or drag of a list comes to rest. For Gravity.START on a horizontal list,
 * findSnapView picks the item whose decorated start is nearest the padded start, and
 * calculateDistanceToFinalSnap gives the scroll still needed to line them up. Any other gravity or
 * orientation falls back to LinearSnapHelper's centre snapping.
 */
package com.solrifen.media.movecartoons.utils

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps a horizontal list so that an item's start (Gravity.START) or its centre rests at the list's edge. */
class GravitySnapHelper(private val gravity: Int) : LinearSnapHelper() {
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        if (gravity != Gravity.START || !layoutManager.canScrollHorizontally()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: intArrayOf(0, 0)
        }
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        // Example: an item starting at 40 px with 16 px start padding needs 24 px more scroll; y
        // stays 0 because only sideways snapping is handled here.
        return intArrayOf(helper.getDecoratedStart(targetView) - helper.startAfterPadding, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (gravity != Gravity.START || !layoutManager.canScrollHorizontally()) return super.findSnapView(layoutManager)
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        // Returns null when no child is laid out, so there is nothing to snap.
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { Math.abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }
}
