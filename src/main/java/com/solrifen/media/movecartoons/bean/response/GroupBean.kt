package com.solrifen.media.movecartoons.bean.response

/** A VIP card: its price, ways to pay, offer end (seconds from loading) and rights. */
class GroupBean {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var price: String? = null
    var description: String? = null
    var end_time: String? = null
    var payments: List<String>? = null
    var button_text: String? = null
    var rights: List<Right>? = null
    var rights_display: List<Right>? = null

    class Right {
        var code: String? = null
        var name: String? = null
        var icon: String? = null
        var group: String? = null
    }
}
