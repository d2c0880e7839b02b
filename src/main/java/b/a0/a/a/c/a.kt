package b.a0.a.a.c

/** The APK has no signing block (thrown by the channel reader's `e_2.q0`). */
class a(message: String) : Exception(message)
