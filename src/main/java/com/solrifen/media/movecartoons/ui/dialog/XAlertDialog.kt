package com.solrifen.media.movecartoons.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A message with up to two buttons, built step by step: builder(), setMsg, the buttons, show(). */
class XAlertDialog(context: Context) {
    private val builder = AlertDialog.Builder(context)
    private var dialog: AlertDialog? = null

    fun builder() = this

    fun setMsg(message: String?) = apply { builder.setMessage(message) }

    fun setNegativeButton(text: String, listener: (() -> Unit)?) = apply {
        builder.setNegativeButton(text) { _, _ -> listener?.invoke() }
    }

    fun setPositiveButton(text: String, listener: (() -> Unit)?) = apply {
        builder.setPositiveButton(text) { _, _ -> listener?.invoke() }
    }

    fun show() {
        dialog = builder.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
