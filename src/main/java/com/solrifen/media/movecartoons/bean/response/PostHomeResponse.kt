package com.solrifen.media.movecartoons.bean.response

/** The community tab ("post/home"): its order tabs, each with its list's filter, and its block. */
class PostHomeResponse {
    var block_name: String? = null
    var block_id: String? = null
    var orders: List<OrdersBean>? = null

    /** A tab: its name and its filter, a JSON object of the list's parameters. */
    class OrdersBean {
        var name: String? = null
        var filter: String? = null
    }

    /** A tab's filter as its object. */
    class FilterBean {
        var order: String? = null
    }
}
