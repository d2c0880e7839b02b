package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

/**
 * Returns whatever findViewById yields for this id at call time, with no caching.
 */
internal class IvPostitemUservipLookup(private val activity: PostDetailActivity) : Function0<ImageView> {
    override fun invoke(): ImageView = activity.findViewById(R.id.iv_postitem_uservip)
}
