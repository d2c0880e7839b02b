package app.core.base.common

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy

/** Logger's adapter for the app: prints every level through the given format. */
class AppLogAdapter(formatStrategy: FormatStrategy) : AndroidLogAdapter(formatStrategy)
