package com.solrifen.media.movecartoons.ui.wallet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.HttpApi
import b.a.a.a.u.h
import com.solrifen.media.movecartoons.bean.response.PayBean
import com.solrifen.media.movecartoons.bean.response.RechargeBean

/** Whether a shop request is running. */
class LoadState(val isLoading: Boolean)

/** A shop request failed ([isError]) with the server's or the network's message. */
class NetError(val isError: Boolean, val msg: String?)

/** The coin shop ("user/rechargeInfo") and its orders ("user/recharge"). */
class RechargeViewModel : ViewModel() {
    val infoBean = MutableLiveData<RechargeBean>()
    val loading = MutableLiveData(LoadState(false))
    val netError = MutableLiveData<NetError>()
    /** An order made from the payment picker. */
    val payBean = MutableLiveData<PayBean>()

    fun loadInfo() {
        loading.value = LoadState(true)
        HttpApi.request("user/rechargeInfo", RechargeBean::class.java, mapOf("type" to "point"), {
            loading.value = LoadState(false)
            it?.let { info -> infoBean.value = info }
        }, ::fail, false)
    }

    /** Orders [product], paid with [payment]; [result] gets the order. */
    fun doPay(payment: String?, product: RechargeBean.ProductsBean, result: (PayBean) -> Unit) {
        loading.value = LoadState(true)
        HttpApi.request("user/recharge", PayBean::class.java, mapOf("product_id" to product.id, "payment" to payment), {
            loading.value = LoadState(false)
            it?.let(result)
        }, ::fail, false)
    }

    private fun fail(error: h) {
        loading.value = LoadState(false)
        netError.value = NetError(true, error.a_4)
    }
}
