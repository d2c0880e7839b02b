package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.LinearLayout
import com.ab.jtaapm.jd.R

/**
 * Returns whatever findViewById yields for this id at call time, with no caching.
 */
internal class LlMypostTimeDelLookup(private val activity: PostDetailActivity) : Function0<LinearLayout> {
    override fun invoke(): LinearLayout = activity.findViewById(R.id.ll_mypost_time_del)
}
