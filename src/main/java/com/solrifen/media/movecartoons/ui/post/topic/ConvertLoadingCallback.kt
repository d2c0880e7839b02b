package com.solrifen.media.movecartoons.ui.post.topic

/**
 * Closes the dialog whatever the flag's value.
 */
internal class ConvertLoadingCallback(private val activity: PostDetailActivity) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        activity.hideLoadingDialog()
    }
}
