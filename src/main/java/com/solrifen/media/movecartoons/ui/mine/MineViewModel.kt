/*
 * Holds the mine tab's user and ads. Both are seeded from MyApp's cached values so the tab can
 * draw at once, then load refreshes them from "user/info" and "system/info". Every request's Job
 * is kept in jobs and cancelled in onCleared.
 */
package com.solrifen.media.movecartoons.ui.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.albedor.ErrorCallback
import app.albedor.IgnoreResultLambda
import app.albedor.UserInfoCallback
import app.net.HttpApi
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.bean.response.system.SystemInfoBean
import kotlinx.coroutines.Job

/** The mine tab's data: the user ("user/info") and the tab's ads (from "system/info"). */
class MineViewModel : ViewModel() {
    val userInfo = MutableLiveData<UserInfoBean?>(MyApp.userInfo)
    val ads = MutableLiveData<List<AdBean>>(MyApp.systemInfo?.mine_ads.orEmpty())
    private val jobs = ArrayList<Job>()

    fun load() {
        // Both the success and the error callback run showUser, which republishes MyApp.userInfo;
        // the answer itself is not read here.
        val showUser = { userInfo.value = MyApp.userInfo }
        jobs += HttpApi.request("user/info", UserInfoBean::class.java, null, UserInfoCallback(showUser), ErrorCallback(showUser))
        jobs += HttpApi.request("system/info", SystemInfoBean::class.java, null, { info ->
            if (info != null) MyApp.setSystemInfo(info)
            ads.value = info?.mine_ads.orEmpty()
        })
    }

    override fun onCleared() {
        jobs.forEach { it.cancel() }
    }

    companion object {
        /** Tells the server what the user clicked. */
        fun systemTrack(objectType: String, objectId: String?, objectName: String?) {
            // A null id or name is sent as an empty string.
            HttpApi.request(
                "system/track", Any::class.java,
                hashMapOf("object_type" to objectType, "object_id" to objectId.orEmpty(), "object_name" to objectName.orEmpty()),
                IgnoreResultLambda
            )
        }
    }
}
