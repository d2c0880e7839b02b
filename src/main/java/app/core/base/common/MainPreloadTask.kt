package app.core.base.common

import com.solrifen.media.movecartoons.MyApp

/** Loads the stored token and system info off the main thread, so the first screen finds them ready. */
object MainPreloadTask : Runnable {
    val INSTANCE: Runnable = this

    override fun run() {
        MyApp.userToken
        MyApp.systemInfoA
    }
}
