/*
 * Adapts the shared reply action to a row View click, ignoring the view.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View

class ReplyBodyClick(
    private val replyAction: () -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) = replyAction()
}
