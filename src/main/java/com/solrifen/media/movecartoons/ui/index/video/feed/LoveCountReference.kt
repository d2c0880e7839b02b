/*
 * Mutable property reference for VideoDetailBean.love_count that reads and writes the field
 * directly; a receiver of any other type makes get or set throw ClassCastException.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LoveCountReference : MutablePropertyReference1Impl(VideoDetailBean::class.java, "love_count", "getLove_count()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as VideoDetailBean).love_count
    }

    /**
     * The value must be a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as VideoDetailBean).love_count = value as String?
    }
}
