/*
 * Shows a bottom sheet where the user picks a payment method for a coin product. showPayments
 * fills the sheet with a title, one tappable row per payment code and a note. A tap closes the
 * sheet and asks RechargeViewModel to place the order, and the result is posted to payBean.
 * BuyVipBottomSheetDialog reuses showPayments for VIP cards.
 */
package com.solrifen.media.movecartoons.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solrifen.media.movecartoons.bean.response.RechargeBean
import com.solrifen.media.movecartoons.ui.wallet.RechargeViewModel

/** Picks how to pay for a coin product: a tap orders it, and the order comes as the view model's payBean. */
class PayPointBottomSheetDialog(activity: Activity, private val viewModel: RechargeViewModel) : BottomSheetDialog(activity) {
    /**
     * The layout is inflated once per dialog and refilled each time data is set.
     */
    private val view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_payments, null)

    init {
        setContentView(view)
    }

    /**
     * Can be called again with new data; showPayments clears the old rows first.
     */
    fun setRechargeShowData(payments: List<String>?, product: RechargeBean.ProductsBean, tips: String?) {
        showPayments(view, payments, product.button_text, tips) { payment ->
            dismiss()
            // The sheet closes before the order is placed. The view model's result is posted to
            // payBean.
            viewModel.doPay(payment, product) { viewModel.payBean.value = it }
        }
    }

    companion object {
        fun getShareBottomSheetDialog(activity: Activity, viewModel: RechargeViewModel) = PayPointBottomSheetDialog(activity, viewModel)

        /** Fills the picker: the title, one row per way to pay, and the note. */
        internal fun showPayments(view: android.view.View, payments: List<String>?, title: String?, tips: String?, pick: (String) -> Unit) {
            view.findViewById<TextView>(R.id.tv_pay_title).text = title
            view.findViewById<TextView>(R.id.tv_pay_tips).text = tips
            val list = view.findViewById<LinearLayout>(R.id.ll_pay_payments)
            // Clears earlier rows so that repeated calls do not add duplicates.
            list.removeAllViews()
            // A null or empty list leaves the picker without rows.
            payments.orEmpty().forEach { payment ->
                val row = LayoutInflater.from(view.context).inflate(R.layout.item_pay_payment, list, false) as TextView
                // Only "alipay" and "wxpay" get display names; any other code is shown as it is.
                // The click still passes on the original code.
                row.text = when (payment) {
                    "alipay" -> "支付宝"
                    "wxpay" -> "微信支付"
                    else -> payment
                }
                // pick receives the raw payment code, not the label.
                row.setOnClickListener { pick(payment) }
                // The row is inflated with the list as parent but not attached, so it is added
                // here.
                list.addView(row)
            }
        }
    }
}
