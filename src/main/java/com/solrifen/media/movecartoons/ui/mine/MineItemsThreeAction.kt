/*
 * Posts an EventChangeTab with an empty first argument and 3 as its second on the default
 * EventBus.
 */
package com.solrifen.media.movecartoons.ui.mine

import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import org.greenrobot.eventbus.EventBus

/**
 * 我的页面第三个选项点击事件，发送切换 Tab 的事件
 */
object MineItemsThreeAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(EventChangeTab("", 3))
    }

}
