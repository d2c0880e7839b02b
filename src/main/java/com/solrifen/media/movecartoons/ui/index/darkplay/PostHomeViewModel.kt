/*
 * Each postHome call fetches "post/home" and publishes a non-null answer through
 * mPostHomeResponse. A null answer leaves the last value in place.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.HttpApi
import com.solrifen.media.movecartoons.bean.response.PostHomeResponse

/** The community tab's data ("post/home"). */
class PostHomeViewModel : ViewModel() {
    val mPostHomeResponse = MutableLiveData<PostHomeResponse>()

    fun postHome() {
        HttpApi.request("post/home", PostHomeResponse::class.java, null, { it?.let(mPostHomeResponse::setValue) })
    }
}
