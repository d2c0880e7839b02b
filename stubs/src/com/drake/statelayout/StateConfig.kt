// Stand-in for StateLayout (com.drake.statelayout), which no registry serves: the members the app calls.
package com.drake.statelayout

import androidx.annotation.LayoutRes

/** The layouts every state layout shows for empty, error and loading, unless it names its own. */
object StateConfig {
    @LayoutRes
    @JvmStatic
    var emptyLayout: Int = -1

    @LayoutRes
    @JvmStatic
    var errorLayout: Int = -1

    @LayoutRes
    @JvmStatic
    var loadingLayout: Int = -1
}
