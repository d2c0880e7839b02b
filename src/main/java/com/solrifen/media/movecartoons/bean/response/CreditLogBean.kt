package com.solrifen.media.movecartoons.bean.response

/** A page of the user's points log ("user/creditLogList"); type "2" is a VIP exchange. */
class CreditLogBean {
    var total: String? = null
    var list: List<CreditLogItem>? = null

    class CreditLogItem {
        var type: String? = null
        var remark: String? = null
        var num: String? = null
        var created_at: String? = null
        var label: String? = null
    }
}
