/*
 * Shared stateless ImageView click handler whose invoke takes no action.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.widget.ImageView

internal object PostImageIgnoredClick : Function1<ImageView, Unit> {

    override operator fun invoke(it: ImageView) {

    }
}
