/*
 * Describes one top-level tab with its sub-tabs and a resolved id.
 */
package com.solrifen.media.movecartoons.bean.response

import java.io.Serializable
import java.util.ArrayList

class ShortDramaTabBean : Serializable {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var display_type: String? = null
    var children: ArrayList<ShortDramaSubTabBean> = arrayListOf()
    val tabId: String
        get() = id?.takeIf { it.isNotEmpty() } ?: (code ?: "")
}
