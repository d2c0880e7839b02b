package com.solrifen.media.movecartoons.bean.response

/** An order to pay: how ("online", "url", "alipay") and its address or order string. */
class PayBean {
    var type: String? = null
    var url: String? = null
}
