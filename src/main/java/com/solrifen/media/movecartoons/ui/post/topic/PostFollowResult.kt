/*
 * Serves as the callback PostFollowClick passes to userDoFollow; invoke changes no state.
 */
package com.solrifen.media.movecartoons.ui.post.topic

/**
 * 关注请求结果回调
 */
internal class PostFollowResult(
    private val activity: PostDetailActivity
) : Function1<Any?, Unit> {

    override operator fun invoke(result: Any?) {
    }
}
