/*
 * Runs the tapped grid item's own onClick action; items without one make the tap do nothing.
 */
package com.solrifen.media.movecartoons.ui.mine

import shared.app.core.base.items.MineGridItem
import com.drake.brv.BindingAdapter

object MineGridItemClick : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        holder.getModel<MineGridItem>().onClick?.invoke()
    }
}
