/*
 * Fetches the live home payload and publishes it through LiveData. refreshComplete fires on both
 * success and failure so a refresh indicator can stop either way. loadError fires only on failure,
 * after refreshComplete, and homeData keeps its previous value then.
 */
package com.solrifen.media.movecartoons.ui.reallive

import androidx.lifecycle.MutableLiveData

import app.net.HttpApi

import com.solrifen.media.movecartoons.bean.response.LiveHomeBean
import com.qunidayede.supportlibrary.core.viewmodel.BaseViewModel

class LiveHomeViewModel : BaseViewModel() {

    val homeData = MutableLiveData<LiveHomeBean>()
    val refreshComplete = MutableLiveData<Unit>()
    val loadError = MutableLiveData<Unit>()

    override fun onCreate() {}

    fun loadData() {
        HttpApi.request("live/home", LiveHomeBean::class.java,
            success = {
                homeData.setValue(it)
                refreshComplete.setValue(Unit)
            },
            error = {
                refreshComplete.setValue(Unit)
                loadError.setValue(Unit)
            })
    }

    override fun onDestroy() {}
}
