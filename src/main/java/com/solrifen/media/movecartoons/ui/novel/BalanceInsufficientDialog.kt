/*
 * Alerts that the balance is too low. Cancel only closes the alert; the positive button opens
 * RechargeActivity with the dialog's context, and AlertDialog closes itself after either button.
 */
package com.solrifen.media.movecartoons.ui.novel

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.ui.wallet.RechargeActivity

/** Too few coins for a chapter: offers the recharge screen. */
class BalanceInsufficientDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(R.string.balance_insufficient)
        .setNegativeButton(R.string.dialog_cancel, null)
        .setPositiveButton(R.string.go_recharge) { _, _ -> RechargeActivity.start(requireContext()) }
        .create()
}
