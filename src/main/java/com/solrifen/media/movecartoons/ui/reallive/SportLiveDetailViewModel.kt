package com.solrifen.media.movecartoons.ui.reallive

import androidx.lifecycle.MutableLiveData
import app.net.HttpApi
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import com.solrifen.media.movecartoons.bean.response.SportLiveMatchBean
import com.solrifen.media.movecartoons.bean.response.SportsDetailBean

/**
 * A sports room: the match as the list gave it, its detail with the streams, the recommended
 * rooms (the detail's icon ads), and the other sports and live rooms.
 */
class SportLiveDetailViewModel : BaseViewModel() {

    val matchDetail = MutableLiveData<SportLiveMatchDetail>()
    val sportsDetail = MutableLiveData<SportsDetailBean>()
    val recommendItems = MutableLiveData<List<RealLiveDetailRecommendBean>>()
    val sportSection = MutableLiveData<List<SportLiveMatchBean>>()
    val liveSection = MutableLiveData<List<RealLiveAnchorBean>>()

    override fun onCreate() {}

    fun loadDetail(matchId: String) {
        HttpApi.request("live/sportsDetail", SportsDetailBean::class.java, mapOf("id" to matchId), success = {
            if (it == null) return@request
            sportsDetail.value = it
            recommendItems.value = it.ico_ads.orEmpty().map { ad ->
                RealLiveDetailRecommendBean(img = ad.imageUrl(), name = ad.name.orEmpty(), link = ad.link ?: ad.url.orEmpty())
            }
        })
    }

    /** Shows the match as the list gave it, and loads the other rooms. */
    fun loadData(
        matchTitle: String, viewers: Int,
        homeName: String, awayName: String,
        homeScore: Int, awayScore: Int,
        period: String
    ) {
        matchDetail.value = SportLiveMatchDetail(
            matchTitle = matchTitle, viewers = viewers,
            homeTeamName = homeName, awayTeamName = awayName,
            homeScore = homeScore, awayScore = awayScore, period = period
        )
        loadOtherRooms(liveSection, sportSection)
    }

    override fun onDestroy() {}
}
