/*
 * Has the same body as MineGridItemClick: it runs the grid item's onClick if set and ignores the
 * clicked view id.
 */
package com.solrifen.media.movecartoons.ui.mine

import shared.app.core.base.items.MineGridItem
import com.drake.brv.BindingAdapter

object MineGridSecondClick:Function2<BindingAdapter.BindingViewHolder,Int,Unit>{

    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        holder.getModel<MineGridItem>().onClick?.invoke()
    }

}
