/*
 * Prepares an adapter for grid rows: maps MineGridItem to the item_mine_grid layout, binds names
 * with MineGridBind and routes root-view taps to MineGridItemClick.
 */
package com.solrifen.media.movecartoons.ui.mine

import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import shared.app.core.base.items.MineGridItem
import com.drake.brv.BindingAdapter
import kotlin.reflect.typeOf

object MineGridSetup : Function2<BindingAdapter, RecyclerView, Unit> {

    override fun invoke(adapter: BindingAdapter, recyclerView: RecyclerView) {

        (if (MineGridItem::class.java.isInterface) {
            // The pool depends on whether MineGridItem is an interface.
            adapter.interfacePool
        } else {
            adapter.typePool
        })[typeOf<MineGridItem>()] = { R.layout.item_mine_grid }

        adapter.onBind(MineGridBind)
        adapter.onClick(R.id.root, block = MineGridItemClick)

    }
}
