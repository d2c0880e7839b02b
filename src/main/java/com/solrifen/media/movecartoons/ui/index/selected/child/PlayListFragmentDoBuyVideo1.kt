package com.solrifen.media.movecartoons.ui.index.selected.child

import shared.media.core.base.util.ToastUtils
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.wallet.RechargeActivity

fun PlayListFragment.doBuyVideo1(item: VideoDetailBean, isEnough: Boolean) {
    // Only a sufficient balance triggers the purchase; otherwise the user is sent to recharge.
    if (isEnough) {
        HomeDataHelper.doBuyMovie(item.id, {
            doBuyVideo11(item)
        })
    }else{
        ToastUtils.showToast("余额不足请充值")
        RechargeActivity.start(requireContext())
    }
}
