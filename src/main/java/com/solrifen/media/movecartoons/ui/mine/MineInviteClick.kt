/*
 * Opens InviteActivity from the tapped ImageView's context; only that context is read.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.ImageView
import com.solrifen.media.movecartoons.ui.share.InviteActivity

class MineInviteClick:Function1<ImageView,Unit>{
     override fun invoke(view: ImageView) {
         InviteActivity.start(view.context)
     }
}
