package com.solrifen.media.movecartoons.ui.index.video.feed

import c.a.k2.c_2
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean

internal class RechargeCollector : c_2<UserInfoBean> {
    override suspend fun emit(value: UserInfoBean) {
        // Every emitted user info is handed to MyApp.f.h and not kept here.
        MyApp.f.h(value);
    }
}
