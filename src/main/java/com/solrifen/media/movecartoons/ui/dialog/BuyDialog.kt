package com.solrifen.media.movecartoons.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.vip.BuyActivity

/**
 * Unlocking a chapter: a VIP chapter offers the VIP purchase; a coin chapter asks to spend [money]
 * coins and then runs [onBuy], which opens the chapter (the server charges for it as it sends it).
 */
class BuyDialog(
    private val money: String? = null,
    private val type: String? = null,
    private val buttonText: String? = null,
    private val onBuy: () -> Unit = {}
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chapter and callback live only in the instance that was shown, so the empty one
        // that the fragment manager makes again after a rotation or a restore closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setNegativeButton(R.string.dialog_cancel, null)
        return if (type == "vip") {
            builder.setMessage(R.string.buy_vip_chapter)
                .setPositiveButton(R.string.buy_open_vip) { _, _ -> BuyActivity.start(requireContext()) }.create()
        } else {
            builder.setMessage(getString(R.string.buy_coin_chapter, money.orEmpty()))
                .setPositiveButton(buttonText.orEmpty().ifBlank { getString(R.string.dialog_confirm) }) { _, _ -> onBuy() }.create()
        }
    }
}
