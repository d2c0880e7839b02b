/*
 * loadVipCard fetches "user/vipInfo", publishes its groups and tips as infoBean, and restarts a
 * main-thread counter that adds one to passCount each second. doPay posts "user/buyVip" and
 * publishes the order. Both set loading around their request and report a failure through
 * netError. onCleared stops the counter.
 */
package com.solrifen.media.movecartoons.ui.vip

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.HttpApi
import b.a.a.a.q.c_2
import com.solrifen.media.movecartoons.bean.response.GroupBean
import com.solrifen.media.movecartoons.bean.response.PayBean
import com.solrifen.media.movecartoons.bean.response.VipInfoBean
import com.solrifen.media.movecartoons.ui.wallet.LoadState
import com.solrifen.media.movecartoons.ui.wallet.NetError

/** The VIP shop ("user/vipInfo"), the seconds since it loaded ([passCount]) and its orders ("user/buyVip"). */
class VipViewModel : ViewModel() {
    val infoBean = MutableLiveData<c_2>()
    val passCount = MutableLiveData(0)
    val payBean = MutableLiveData<PayBean>()
    val loading = MutableLiveData(LoadState(false))
    val netError = MutableLiveData<NetError>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The runnable reposts itself every 1000 ms, so once started it runs until it is removed. A
     * passCount of 5 means five seconds since the last successful load.
     */
    private val tick = object : Runnable {
        override fun run() {
            passCount.value = (passCount.value ?: 0) + 1
            handler.postDelayed(this, 1000)
        }
    }

    fun loadVipCard() {
        loading.value = LoadState(true)
        HttpApi.request("user/vipInfo", VipInfoBean::class.java, null, {
            loading.value = LoadState(false)
            // Removing any pending tick first means a reload cannot leave two counters running,
            // which would count twice a second.
            handler.removeCallbacks(tick)
            passCount.value = 0
            handler.postDelayed(tick, 1000)
            // A null body still resets and restarts the counter, but leaves infoBean as it was.
            it?.let { info -> infoBean.value = c_2(info.groups.orEmpty(), info.tips) }
        }, {
            loading.value = LoadState(false)
            netError.value = NetError(true, it.a_4)
        }, false)
    }

    /** Orders [group], paid with [payment]; the order comes as [payBean]. */
    fun doPay(payment: String?, group: GroupBean) {
        loading.value = LoadState(true)
        HttpApi.request("user/buyVip", PayBean::class.java, mapOf("group_id" to group.id, "payment" to payment), {
            loading.value = LoadState(false)
            // A null body ends loading without publishing an order.
            it?.let { pay -> payBean.value = pay }
        }, {
            loading.value = LoadState(false)
            netError.value = NetError(true, it.a_4)
        }, false)
    }

    override fun onCleared() {
        // Without this, the handler would keep posting the tick and holding this view model after
        // it is cleared.
        handler.removeCallbacks(tick)
    }
}
