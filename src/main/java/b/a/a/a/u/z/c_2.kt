package b.a.a.a.u.z

/** The server failed this time (an HTTP error); trying again later may work. */
class c_2(message: String) : Exception(message)
