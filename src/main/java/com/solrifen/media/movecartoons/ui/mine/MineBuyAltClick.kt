/*
 * Opens BuyActivity from the tapped RelativeLayout's context, the same as MineBuyClick.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.RelativeLayout
import com.solrifen.media.movecartoons.ui.vip.BuyActivity

class MineBuyAltClick:Function1<RelativeLayout,Unit>{
    override fun invoke(view: RelativeLayout) {
        BuyActivity.start(view.context)
    }
}
