/*
 * Opens NewsCenterActivity from the fragment's context, not the clicked view's; requireContext
 * throws if the fragment is detached.
 */
package com.solrifen.media.movecartoons.ui.mine

import com.solrifen.media.movecartoons.ui.chat.NewsCenterActivity
import com.solrifen.media.movecartoons.view.text.ImageTextView

class MineNewsClick(private val fragment: MineFragment) : Function1<ImageTextView,Unit> {
    override fun invoke(view: ImageTextView) {
        NewsCenterActivity.start(fragment.requireContext())
    }
}
