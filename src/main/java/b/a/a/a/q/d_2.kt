package b.a.a.a.q

/** A VIP right as its grid shows it: the local icon ([a_4], 0 for none), the name and the remote icon. */
class d_2(@JvmField val a_4: Int, @JvmField val b: String?, @JvmField val c: String?)
