/*
 * Pairs a deposit's point value with its original_point value; both are required integers.
 */
package com.solrifen.media.movecartoons.bean.response

data class TradeDepositBean(
    val point: Int,
    val original_point: Int
)
