package com.solrifen.media.movecartoons.ui.reallive

import androidx.lifecycle.MutableLiveData
import app.net.HttpApi
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.movecartoons.bean.response.LiveHomeBean
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.SportLiveMatchBean
import com.solrifen.media.movecartoons.bean.response.SportsCardBean
import com.solrifen.media.movecartoons.bean.response.StreamDetailBean
import com.solrifen.media.movecartoons.bean.response.toRealLiveAnchorBean

/** A live room: the anchor's stream detail, and the other live and sports rooms below it. */
class RealLiveDetailViewModel : BaseViewModel() {

    val detail = MutableLiveData<StreamDetailBean>()
    val liveSection = MutableLiveData<List<RealLiveAnchorBean>>()
    val sportSection = MutableLiveData<List<SportLiveMatchBean>>()

    override fun onCreate() {}

    fun loadDetail(anchorId: String) {
        HttpApi.request("live/streamDetail", StreamDetailBean::class.java, mapOf("id" to anchorId), success = {
            if (it != null) detail.value = it
        })
    }

    /** The rooms of the live home: its streams and its sports matches. */
    fun loadData() = loadOtherRooms(liveSection, sportSection)

    override fun onDestroy() {}
}

/** The live home's streams and sports matches, as the rows of other rooms below a room. */
internal fun loadOtherRooms(liveSection: MutableLiveData<List<RealLiveAnchorBean>>, sportSection: MutableLiveData<List<SportLiveMatchBean>>) {
    HttpApi.request("live/home", LiveHomeBean::class.java, success = {
        liveSection.value = it?.liveStreamItems().orEmpty().map { card -> card.toRealLiveAnchorBean() }
        sportSection.value = it?.sports_live.orEmpty().map { card -> card.toSportLiveMatchBean() }
    }, showErrorToast = false)
}

/** A sports card as a match card of the live rooms. */
internal fun SportsCardBean.toSportLiveMatchBean() = SportLiveMatchBean(
    id = id.orEmpty(),
    thumbnailUrl = img_x?.takeIf { it.isNotEmpty() } ?: cover_img.orEmpty(),
    homeTeamLogo = home_logo.orEmpty(),
    homeTeamName = home.orEmpty(),
    awayTeamLogo = away_logo.orEmpty(),
    awayTeamName = away.orEmpty(),
    homeScore = home_score?.toIntOrNull() ?: 0,
    awayScore = away_score?.toIntOrNull() ?: 0,
    period = progress.orEmpty(),
    stage = league_name.orEmpty(),
    viewers = viewerCount(),
)
