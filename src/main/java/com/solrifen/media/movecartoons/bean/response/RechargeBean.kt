package com.solrifen.media.movecartoons.bean.response

/** The coin shop: the user's balance, the products and the note shown after paying. */
class RechargeBean {
    var balance: String? = null
    var tips: String? = null
    var products: List<ProductsBean>? = null

    class ProductsBean {
        var id: String? = null
        /** Coins bought, and coins given on top. */
        var num: String? = null
        var gift_num: String? = null
        /** The price in yuan. */
        var price: String? = null
        var payments: List<String>? = null
        var button_text: String? = null

        /** The price with two decimals: "30" → "30.00". */
        val priceZero: String get() = price?.toBigDecimalOrNull()?.setScale(2)?.toPlainString() ?: price.orEmpty()
    }
}
