package app.support.library

import android.content.Context

/** Process-wide context and run mode, set first thing by MyApp. */
object AppContext {
    @JvmStatic
    lateinit var context: Context

    @JvmStatic
    var mode: Int = 0
}
