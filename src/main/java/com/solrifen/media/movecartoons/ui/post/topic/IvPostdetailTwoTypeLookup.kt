package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView
import com.ab.jtaapm.jd.R

/**
 * Resolves the view on each call; findViewById returns null when the id is absent from the current
 * layout.
 */
internal class IvPostdetailTwoTypeLookup(private val activity: PostDetailActivity) : Function0<ImageView> {
    override fun invoke(): ImageView = activity.findViewById(R.id.iv_postdetail_two_type)
}
