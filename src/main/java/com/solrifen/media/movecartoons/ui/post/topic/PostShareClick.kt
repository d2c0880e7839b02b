/*
 * Opens InviteActivity from the post detail screen when the share row is tapped; the tapped view
 * is unused.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.solrifen.media.movecartoons.ui.share.InviteActivity

internal class PostShareClick(private val activity: PostDetailActivity) : Function1<LinearLayout, Unit> {

    override operator fun invoke(it: LinearLayout) {
        InviteActivity.start(activity)
    }
}
