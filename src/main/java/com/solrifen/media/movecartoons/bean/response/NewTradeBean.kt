/*
 * Groups text content, topics, image and video lists, a type string and deposit.
 */
package com.solrifen.media.movecartoons.bean.response

data class NewTradeBean(
    val content: String,
    val topics: ArrayList<String>,

    val img: ArrayList<String>,
    val video: ArrayList<String>,
    val type: String,
    val deposit: Int,
)
