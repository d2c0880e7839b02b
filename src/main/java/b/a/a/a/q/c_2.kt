package b.a.a.a.q

import com.solrifen.media.movecartoons.bean.response.GroupBean

/** The VIP cards shown ([a]) and the note shown after paying ([b]). */
class c_2(@JvmField val a: List<GroupBean>, @JvmField val b: String?)
