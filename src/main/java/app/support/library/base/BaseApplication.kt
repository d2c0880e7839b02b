package app.support.library.base

import android.app.Application

/** The Application base that MyApp extends. */
open class BaseApplication : Application()
