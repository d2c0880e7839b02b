/*
 * Mutable property reference object that reads and writes the has_love string of a
 * VideoDetailBean.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import com.solrifen.media.movecartoons.bean.response.VideoDetailBean

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** `VideoDetailBean::has_love` 的可变属性引用。 */
internal object ToggleLoveHasLove : MutablePropertyReference1Impl(VideoDetailBean::class.java, "has_love", "getHas_love()Ljava/lang/String;", 0) {
    /**
     * Any receiver that is not a VideoDetailBean throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as VideoDetailBean).has_love
    /**
     * A non-String value fails the cast; null clears the field.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as VideoDetailBean).has_love = value as String? }
}
