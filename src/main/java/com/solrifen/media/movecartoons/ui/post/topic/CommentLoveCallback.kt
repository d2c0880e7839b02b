package com.solrifen.media.movecartoons.ui.post.topic

internal class CommentLoveCallback(
    private val activity: PostDetailActivity
) : Function1<Any?, Unit> {

    /**
     * Ignores the result, as the post's like does: the row already shows the new state.
     */
    override operator fun invoke(result: Any?) {
    }
}
