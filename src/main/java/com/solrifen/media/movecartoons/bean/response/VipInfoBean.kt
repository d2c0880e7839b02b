package com.solrifen.media.movecartoons.bean.response

/** The VIP shop: the cards and the note shown after paying. */
class VipInfoBean {
    var groups: List<GroupBean>? = null
    var tips: String? = null
}
