package app.core.base.common

import com.orhanobut.logger.Logger

/** Logs an uncaught exception, then hands it to the handler that was there before. */
class CrashHandler : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.e(throwable, "uncaught exception in %s", thread.name)
        previous?.uncaughtException(thread, throwable)
    }
}
