/*
 * Flow collector that passes each emitted UserInfoBean to MyApp.updateUserInfo and keeps no state
 * of its own.
 */
package com.solrifen.media.movecartoons.ui.index.video.feed

import kotlinx.coroutines.flow.FlowCollector

import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

/** 把 flow 推来的最新用户信息交给 MyApp。 */
internal class UserInfoCollector() : FlowCollector<UserInfoBean> {
    override suspend fun emit(value: UserInfoBean) {
        MyApp.updateUserInfo(value)
    }
}
