package b.a.a.a.u

import com.solrifen.media.movecartoons.bean.response.ActivityRainRound

/** The answer to a round start: syncs the clock, saves the round to the session, then hands it on. */
class f_2(
    private val onError: (h) -> Unit,
    private val token: Int,
    private val requestedAt: Long,
    private val activityId: Int,
    private val requestId: String,
    private val onSuccess: (ActivityRainRound) -> Unit
) : (ActivityRainRound?) -> Unit {
    override fun invoke(round: ActivityRainRound?) {
        if (token != e_2.q()) return
        if (round == null) {
            onError(h("开局失败"))
            return
        }
        e_2.syncClock(round.server_time, requestedAt)
        e_2.n(activityId, requestId, round.round_id)
        onSuccess(round)
    }
}
