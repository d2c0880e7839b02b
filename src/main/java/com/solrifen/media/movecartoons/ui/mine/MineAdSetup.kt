/*
 * Configures an adapter for ad rows: maps AdBean to the vertical app item layout, then attaches
 * MineAdBinder for binding and MineAdClickListener for taps on the root view.
 */
package com.solrifen.media.movecartoons.ui.mine

import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.drake.brv.BindingAdapter
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import kotlin.reflect.typeOf

class MineAdSetup(
    private val fragment:MineFragment
): Function2<BindingAdapter, RecyclerView, Unit> { override fun invoke(
        adapter: BindingAdapter,
        recyclerView: RecyclerView
    ): Unit{
        (if(AdBean::class.java.isInterface) {
            // Which pool gets the layout entry depends on whether AdBean is an interface.
            adapter.interfacePool
        } else {
            adapter.typePool
        })[typeOf<AdBean>()] =  { R.layout.item_app_vertical }

        adapter.onBind(MineAdBinder(fragment))

        adapter.onClick(R.id.root, block = MineAdClickListener(fragment))

    }
}
