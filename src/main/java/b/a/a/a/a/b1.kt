package b.a.a.a.a

/** Counts as the lists show them: below 10,000 as they are, above in 万 ("12345" → "1.2w"). */
object b1 {
    fun a(count: String?): String? {
        val value = count?.toLongOrNull() ?: return count
        return if (value < 10_000) value.toString() else "%.1fw".format(value / 10_000.0)
    }
}
