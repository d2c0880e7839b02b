package b.a.a.a.u

import com.solrifen.media.movecartoons.bean.response.ActivityRainClaim

/** The answer to a packet claim, dropped when the session has been cleared since. */
class a(
    private val token: Int,
    private val onError: (h) -> Unit,
    private val onSuccess: (ActivityRainClaim) -> Unit
) : (ActivityRainClaim?) -> Unit {
    override fun invoke(claim: ActivityRainClaim?) {
        if (token != e_2.q()) return
        if (claim == null) onError(h("领取失败")) else onSuccess(claim)
    }
}
