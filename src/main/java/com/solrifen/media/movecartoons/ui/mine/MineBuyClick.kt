/*
 * Opens BuyActivity from the clicked RelativeLayout's context, with no other state or checks.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.RelativeLayout
import com.solrifen.media.movecartoons.ui.vip.BuyActivity

class MineBuyClick:Function1<RelativeLayout,Unit>{
    override fun invoke(view: RelativeLayout) {
        BuyActivity.start(view.context)
    }
}
