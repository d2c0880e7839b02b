package b.a.a.a.u.b0.a

import b.a.a.a.u.s

/** Hands the lists their API service. */
object a {
    val c: () -> s = { s }
}
