/*
 * Opens SettingActivity from the clicked TextView's context; only that context is read.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.widget.TextView
import com.solrifen.media.movecartoons.ui.settings.SettingActivity

class MineSettingClick:Function1<TextView,Unit>{
     override fun invoke(view: TextView) {
         SettingActivity.start(view.context)
     }
}
