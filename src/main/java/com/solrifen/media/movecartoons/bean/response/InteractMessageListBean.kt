package com.solrifen.media.movecartoons.bean.response

/** A page of interaction messages ("message/interactList"). */
class InteractMessageListBean {
    var has_more: String? = null
    var list: List<InteractMessageBean>? = null
}
