/*
 * Builds a focusable popup from one inflated layout. The Builder takes a layout, a size and an
 * optional ViewInterface. builder() inflates the layout, lets the listener fill it, then measures
 * it so the height can default to the content's height.
 */
package com.solrifen.media.movecartoons.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/** A popup of one layout; its owner fills the layout's views through [ViewInterface]. */
class CommonPopupWindow private constructor(view: View, width: Int, height: Int) : PopupWindow(view, width, height, true) {

    init {
        // A transparent background together with outside touches lets a tap outside the popup
        // close it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    /** Fills the views of a popup's layout. */
    interface ViewInterface {
        /**
         * Receives the inflated root view and the layout id it came from.
         */
        fun getChildView(view: View?, layoutId: Int)
    }

    class Builder(private val context: Context) {
        private var layoutId = 0
        private var width = 0
        private var height = 0
        private var listener: ViewInterface? = null

        /**
         * Must be called before builder(); the layout is inflated there.
         */
        fun setView(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setWidthAndHeight(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setViewOnclickListener(listener: ViewInterface) = apply { this.listener = listener }

        fun builder(): CommonPopupWindow {
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            // The views are filled before measuring, so the measured height includes their
            // content.
            listener?.getChildView(view, layoutId)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // A height of 0 or less uses the measured height. For example, setWidthAndHeight(600,
            // 0) gives a width of 600 and the content's height. The width is passed on as given.
            return CommonPopupWindow(view, width, if (height > 0) height else view.measuredHeight)
        }
    }
}
