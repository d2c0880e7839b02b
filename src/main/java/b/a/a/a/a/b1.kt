package b.a.a.a.a

/** Counts and spans of time as the app shows them. */
object b1 {
    fun a(count: String?): String {
        val value = count?.toLongOrNull() ?: return count.orEmpty()
        return if (value < 10_000) value.toString() else "%.1fw".format(value / 10_000.0)
    }

    /** One part of a span of [seconds]: whole "day"s, else two digits of "hour", "min" or "sec". */
    fun b(seconds: Int, unit: String): String = when (unit) {
        "day" -> (seconds / 86_400).toString()
        "hour" -> "%02d".format(seconds % 86_400 / 3_600)
        "min" -> "%02d".format(seconds % 3_600 / 60)
        else -> "%02d".format(seconds % 60)
    }
}
