package com.solrifen.media.movecartoons.bean.response

/** A page of the user's sign-in log ("user/sign30LogList"). */
class Sign30LogBean {
    var total: String? = null
    var list: List<Sign30LogItem>? = null

    class Sign30LogItem {
        var day: String? = null
        var remark: String? = null
        var created_at: String? = null
        var gold: String? = null
        var points: String? = null
        var vip_days: String? = null
    }
}
