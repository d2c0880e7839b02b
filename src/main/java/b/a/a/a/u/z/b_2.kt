package b.a.a.a.u.z

/** The server's host could not be reached: the device is offline. */
class b_2(cause: Throwable) : Exception(cause)
