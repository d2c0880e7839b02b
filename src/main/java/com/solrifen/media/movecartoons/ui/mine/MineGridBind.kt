/*
 * Shows each grid item's name in its tv_item_name text; as a stateless object, one instance serves
 * every holder.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.TextView
import com.ab.jtaapm.jd.R
import shared.app.core.base.items.MineGridItem
import com.drake.brv.BindingAdapter

object MineGridBind : Function1<BindingAdapter.BindingViewHolder, Unit> {

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_item_name).text = holder.getModel<MineGridItem>().name
    }

}
