/*
 * Starts NewWelfareTaskActivity from the owning fragment's context; requireContext throws if the
 * fragment is not attached when tapped.
 */
package com.solrifen.media.movecartoons.ui.mine

import com.solrifen.media.movecartoons.ui.welfare.NewWelfareTaskActivity
import com.solrifen.media.movecartoons.view.text.ImageTextView

class MineSignInClick(private val fragment:MineFragment) :Function1<ImageTextView,Unit> {
     override fun invoke(view: ImageTextView) {
         NewWelfareTaskActivity.start(fragment.requireContext())
     }
}
