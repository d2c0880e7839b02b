package com.solrifen.media.movecartoons.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Why a video doesn't play in full ([message]) with the user's balance: buy it with coins
 * ([buyText], [onBuy]) or open VIP. A video that needs VIP ([errorType] "need_vip") offers VIP only.
 */
class UpgradePriceDialog(
    private val previewEnd: Boolean,
    private val title: String,
    private val message: String,
    private val errorType: String,
    private val balanceText: String,
    private val buyText: String,
    private val onBuy: () -> Unit
) : DialogFragment() {
    private var onOpenVip: () -> Unit = {}

    fun setOnOpenVip(listener: () -> Unit) {
        onOpenVip = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = !previewEnd
        val builder = AlertDialog.Builder(requireContext()).setTitle(title)
            .setMessage(if (errorType == "need_vip") message else "$message\n$balanceText")
            .setPositiveButton("开通会员") { _, _ -> onOpenVip() }
        if (errorType != "need_vip") builder.setNegativeButton(buyText) { _, _ -> onBuy() }
        return builder.create()
    }
}
