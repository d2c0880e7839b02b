package com.solrifen.media.movecartoons.ui.post

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.HttpApi
import com.solrifen.media.movecartoons.bean.response.PostDetailBean

/** A post's data: the post ("post/detail") and what the user does to it. */
class PostViewModel : ViewModel() {
    val postDetailBean = MutableLiveData<PostDetailBean>()

    fun postDetail(id: String) {
        HttpApi.request("post/detail", PostDetailBean::class.java, mapOf("id" to id), { it?.let(postDetailBean::setValue) })
    }

    fun postDoLove(id: String, result: (Any?) -> Unit) {
        HttpApi.request("post/doLove", Any::class.java, mapOf("id" to id), result)
    }

    /** Favourites or unfavourites post [id]; [result] hears of the answer only when [notify]. */
    fun postDoFavorite(id: String, notify: Boolean, result: (Any?) -> Unit) {
        HttpApi.request("post/doFavorite", Any::class.java, mapOf("id" to id), { if (notify) result(it) })
    }

    fun userDoFollow(id: String, result: (Any?) -> Unit) {
        HttpApi.request("user/doFollow", Any::class.java, mapOf("id" to id), result)
    }

    /** Buys post [id] with coins; [result] tells whether it was bought. */
    fun postDoBuy(id: String, result: (Boolean) -> Unit) {
        HttpApi.request("post/buy", Any::class.java, mapOf("id" to id), { result(true) }, { result(false) })
    }
}
