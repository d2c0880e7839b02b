package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

/**
 * Each call searches the activity's view tree; the result is not stored.
 */
internal class IvPostitemUperLookup(private val activity: PostDetailActivity) : Function0<ImageView> {
    override fun invoke(): ImageView = activity.findViewById(R.id.iv_postitem_uper)
}
