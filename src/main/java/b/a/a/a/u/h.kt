package b.a.a.a.u

/** An API call that failed: the message to show ([a_4]) and the server's error code ([b_4]), null for a network failure. */
class h(@JvmField val a_4: String, @JvmField val b_4: String? = null) : Exception(a_4)
