/*
 * Ignores its Boolean and refreshes this video's entitlement on the fragment, but only while the
 * fragment's view still exists.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

internal class EntitlementRefreshListener(private val fragment: DouyinFeedFragment, private val video: VideoDetailBean) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        if (fragment.view != null) fragment.refreshEntitlement(video.id);
    }
}
