/*
 * Serializable navigation config: a position, a default tab code and the list of top-level tabs.
 */
package com.solrifen.media.movecartoons.bean.response

import java.io.Serializable
import java.util.ArrayList

class ShortDramaNavBean : Serializable {
    var position: String? = null
    var default_tab_code: String? = null
    var tabs: ArrayList<ShortDramaTabBean> = arrayListOf()
}
