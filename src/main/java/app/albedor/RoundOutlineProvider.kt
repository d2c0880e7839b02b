package app.albedor

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import shared.media.core.base.util.ToastUtils

/** Rounds a view's corners by [radiusDp] (set clipToOutline on the view to clip its content). */
class RoundOutlineProvider(private val radiusDp: Double) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, ToastUtils.dpToPx(view.context, radiusDp).toFloat())
    }
}
