package com.solrifen.media.movecartoons.ui.post.topic

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.view.image.CircleImageView

/**
 * Typed as CircleImageView, so the id must name a view of that class.
 */
internal class IvUserfollowAvatarLookup(private val activity: PostDetailActivity) : Function0<CircleImageView> {
    override fun invoke(): CircleImageView = activity.findViewById(R.id.iv_userfollow_avatar)
}
