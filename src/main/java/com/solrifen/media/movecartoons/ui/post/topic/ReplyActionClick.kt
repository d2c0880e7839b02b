/*
 * Adapts the shared reply action to a TextView click, ignoring the view.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.TextView

class ReplyActionClick(
    private val replyAction: () -> Unit
) : (TextView) -> Unit {
    override fun invoke(it: TextView) = replyAction()
}
