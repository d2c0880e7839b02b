package com.solrifen.media.movecartoons.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import com.ab.jtaapm.jd.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solrifen.media.movecartoons.bean.response.GroupBean
import com.solrifen.media.movecartoons.ui.vip.VipViewModel

/** Picks how to pay for a VIP card: a tap orders it, and the order comes as the view model's payBean. */
class BuyVipBottomSheetDialog(activity: Activity, private val viewModel: VipViewModel) : BottomSheetDialog(activity) {
    private val view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_payments, null)

    init {
        setContentView(view)
    }

    fun setVipShowData(payments: List<String>?, card: GroupBean, tips: String?) {
        PayPointBottomSheetDialog.showPayments(view, payments, card.button_text, tips) { payment ->
            dismiss()
            viewModel.doPay(payment, card)
        }
    }

    companion object {
        fun getShareBottomSheetDialog(activity: Activity, viewModel: VipViewModel) = BuyVipBottomSheetDialog(activity, viewModel)
    }
}
