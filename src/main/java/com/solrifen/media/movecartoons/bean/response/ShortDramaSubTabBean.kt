/*
 * Describes one sub-tab and turns its untyped filter into a string map.
 */
package com.solrifen.media.movecartoons.bean.response

import java.io.Serializable
import java.util.HashMap

class ShortDramaSubTabBean : Serializable {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var display_type: String? = null
    var filter: Any? = null
    val subTabId: String
        get() = id?.takeIf { it.isNotEmpty() } ?: (code ?: "")
    fun filterParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        // A null filter, or one that is not a Map, yields an empty map.
        val rawFilterMap = filter as? Map<*, *> ?: return params
        for ((key, value) in rawFilterMap) {
            // Entries with a null key or value are dropped; the rest are stringified, e.g. 2
            // becomes "2".
            if (key != null && value != null) {
                params[key.toString()] = value.toString()
            }
        }
        return params
    }
}
