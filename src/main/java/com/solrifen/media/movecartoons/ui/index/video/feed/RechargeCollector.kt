package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlinx.coroutines.flow.FlowCollector
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

internal class RechargeCollector : FlowCollector<UserInfoBean> {
    override suspend fun emit(value: UserInfoBean) {
        // Every emitted user info is handed to MyApp.updateUserInfo and not kept here.
        MyApp.updateUserInfo(value)
    }
}
