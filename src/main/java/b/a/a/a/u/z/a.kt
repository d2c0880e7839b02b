package b.a.a.a.u.z

/** The server answered with its error code [c] (not 0) and message. */
class a(@JvmField val c: Int, message: String?) : Exception(message)
