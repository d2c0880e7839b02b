package com.solrifen.media.movecartoons.ui.post.topic

import shared.media.core.base.util.ToastUtils

/**
 * Always closes the loading dialog, whether or not the purchase succeeded.
 */
internal class NoticeTipsCallback(private val activity: PostDetailActivity) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        activity.hideLoadingDialog()
        if (ok) {
            // On success only, the post is fetched again by id to refresh its state.
            ToastUtils.showToast("购买成功")
            activity.viewModel.postDetail(activity.mPostId)
        }
    }
}
