// Stand-in for BRV (com.drake.brv), which no registry serves: the members the app calls.
package com.drake.brv.utils

/** BRV's global settings. */
object BRV {
    /** The data-binding variable id that BRV binds each item's model to. */
    @JvmStatic
    var modelId: Int = -1
}
