package com.solrifen.media.movecartoons.bean.response

/**
 * 体育分类
 */
data class SportsCategoryBean(
    val id: String? = "",
    val name: String? = "",
    val type: String? = ""
)
