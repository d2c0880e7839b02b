/*
 * Serves as the callback PostLikeClick passes to postDoLove; invoke changes no state.
 */
package com.solrifen.media.movecartoons.ui.post.topic

/**
 * 点赞请求结果回调
 */
internal class PostLikeResult(
    private val activity: PostDetailActivity
) : Function1<Any?, Unit> {

    override operator fun invoke(result: Any?) {
    }
}
