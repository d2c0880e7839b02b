package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

/**
 * Looks the view up again on every invoke, so no result is cached between calls.
 */
internal class IvPostitemPauseLookup(private val activity: PostDetailActivity) : Function0<ImageView> {
    override fun invoke(): ImageView = activity.findViewById(R.id.iv_postitem_pause)
}
