/*
 * Mutable property reference for VideoDetailBean.has_favorite that reads and writes the field
 * directly; a receiver of any other type makes get or set throw ClassCastException.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object HasFavoriteReference : MutablePropertyReference1Impl(VideoDetailBean::class.java, "has_favorite", "getHas_favorite()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as VideoDetailBean).has_favorite
    }

    /**
     * The value must be a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as VideoDetailBean).has_favorite = value as String?
    }
}
