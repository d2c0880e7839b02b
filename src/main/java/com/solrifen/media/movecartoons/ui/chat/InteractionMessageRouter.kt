package com.solrifen.media.movecartoons.ui.chat

import android.content.Context
import shared.media.core.base.util.ToastUtils

/**
 * Opens what a message is about. Content that is gone says so; the screens that show a post and
 * its comments are not in this build yet, so there is nothing else to open.
 */
object InteractionMessageRouter {
    fun open(context: Context, item: MessageCenterItem, onOpened: (() -> Unit)?) {
        if (item.unavailable) {
            ToastUtils.showToast("内容已不可见")
            return
        }
        onOpened?.invoke()
    }
}
