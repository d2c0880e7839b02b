/*
 * Forwards the comment editor's text, image and gif strings unchanged to the activity's submit
 * method.
 */
package com.solrifen.media.movecartoons.ui.post.topic

class PostDetailCommentSubmit(private val activity: PostDetailActivity) : (String, String, String) -> Unit {
    override fun invoke(content: String, images: String, gifs: String) {
        activity.submitComment(content, images, gifs)
    }
}
