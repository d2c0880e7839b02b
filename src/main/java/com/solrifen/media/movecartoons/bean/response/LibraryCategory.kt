/*
 * Carries a category's name, value, two API strings and a parameter map, each defaulting to empty.
 */
package com.solrifen.media.movecartoons.bean.response

data class LibraryCategory (
    val name:String = "",
    val value:String = "",
    val filter_api:String = "",
    val search_api:String = "",
    val params:HashMap<String,String> = hashMapOf()
)
