package com.solrifen.media.movecartoons.ui.chat

import android.content.Context
import com.solrifen.media.movecartoons.ui.post.topic.PostDetailActivity
import shared.media.core.base.util.ToastUtils

/** Opens what a message is about: a post opens its page. Content that is gone says so. */
object InteractionMessageRouter {
    fun open(context: Context, item: MessageCenterItem, onOpened: (() -> Unit)?) {
        if (item.unavailable) {
            ToastUtils.showToast("内容已不可见")
            return
        }
        if (item.objectType == "post") PostDetailActivity.start(context, item.objectId, item)
        onOpened?.invoke()
    }
}
