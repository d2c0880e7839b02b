/*
 * Shows a prompt asking whether to redeem a given number of VIP days, with the day count and
 * exchange ID read from the arguments that newInstance stores. Confirm dismisses the dialog, then
 * passes the exchange ID to onConfirm only when that ID is non-empty; cancel only dismisses.
 * onConfirm is a plain property outside the arguments bundle, so it must be set on the instance
 * after creation.
 */
package com.solrifen.media.movecartoons.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R

/**
 * 兑换 VIP 的确认提示弹窗。
 */
class ExchangeConfirmDialog : DialogFragment() {
    companion object {
        private const val ARG_VIP_DAYS = "vip_days"
        private const val ARG_EXCHANGE_ID = "exchange_id"
        const val REQUEST_KEY = "exchange_confirm"

        fun newInstance(vipDays: String, exchangeId: String): ExchangeConfirmDialog {
            return ExchangeConfirmDialog().apply {
                arguments = bundleOf(
                    ARG_VIP_DAYS to vipDays,
                    ARG_EXCHANGE_ID to exchangeId,
                )
            }
        }
    }

    /**
     * Receives the exchange ID; while null, confirm only closes the dialog.
     */
    var onConfirm: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing or empty day count shows as 0, giving 是否兑换0天VIP会员.
        val vipDays = arguments?.getString(ARG_VIP_DAYS).orEmpty().ifEmpty { "0" }
        val exchangeId = arguments?.getString(ARG_EXCHANGE_ID).orEmpty()
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_exchange_confirm, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.dialog_center)
            .setView(view)
            .create()

        view.findViewById<TextView>(R.id.tv_exchange_confirm_content).text = "是否兑换${vipDays}天VIP会员"
        CommonUtils.setOnSingleClick(view.findViewById<TextView>(R.id.tv_exchange_confirm_cancel)) { dismissAllowingStateLoss() }
        CommonUtils.setOnSingleClick(view.findViewById<TextView>(R.id.tv_exchange_confirm_submit)) {
            dismissAllowingStateLoss()
            if (exchangeId.isNotEmpty()) {
                onConfirm?.invoke(exchangeId)
            }
        }

        dialog.window?.setDimAmount(0.45f)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // DialogFragment reapplies its own cancelable flag to the dialog, so it is set here to
        // match.
        isCancelable = true

        return dialog
    }
}
