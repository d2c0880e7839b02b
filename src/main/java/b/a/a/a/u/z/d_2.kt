package b.a.a.a.u.z

/** The connection to the server failed or broke off. */
class d_2(cause: Throwable) : Exception(cause)
