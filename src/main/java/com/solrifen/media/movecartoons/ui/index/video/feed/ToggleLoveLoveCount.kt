/*
 * Mutable property reference object that reads and writes the love_count string of a
 * VideoDetailBean.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** `VideoDetailBean::love_count` 的可变属性引用。 */
internal object ToggleLoveLoveCount : MutablePropertyReference1Impl(VideoDetailBean::class.java, "love_count", "getLove_count()Ljava/lang/String;", 0) {
    /**
     * Any receiver that is not a VideoDetailBean throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as VideoDetailBean).love_count
    /**
     * A non-String value fails the cast; null clears the field.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as VideoDetailBean).love_count = value as String? }
}
