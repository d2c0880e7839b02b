/*
 * Opens RechargeActivity from the context of the clicked RelativeLayout; nothing else is read.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.RelativeLayout
import com.solrifen.media.movecartoons.ui.wallet.RechargeActivity

class MineRechargeClick:Function1<RelativeLayout,Unit>{
    override fun invoke(view: RelativeLayout) {
        RechargeActivity.start(view.context)
    }
}
