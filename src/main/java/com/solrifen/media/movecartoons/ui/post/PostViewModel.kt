package com.solrifen.media.movecartoons.ui.post

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.HttpApi
import com.solrifen.media.movecartoons.bean.CommentListBean
import com.solrifen.media.movecartoons.bean.CommentReplyListBean
import com.solrifen.media.movecartoons.bean.response.PostDetailBean

/** A post's data: the post ("post/detail"), its comments and replies, and what the user does to them. */
class PostViewModel : ViewModel() {
    val postDetailBean = MutableLiveData<PostDetailBean>()

    /** A page of comments: whether it adds to the list shown, and the comments (null when it failed). */
    val commentPage = MutableLiveData<Pair<Boolean, List<CommentListBean>?>>()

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

    fun commentLogs(id: String, type: String, page: Int, sort: String, pageSize: Int, append: Boolean) {
        HttpApi.requestList(
            "comment/logs", CommentListBean::class.java,
            mapOf("id" to id, "type" to type, "page" to page, "sort" to sort, "page_size" to pageSize),
            { commentPage.value = append to it.orEmpty() }, { commentPage.value = append to null }
        )
    }

    fun commentDetail(id: String?, result: (CommentListBean?) -> Unit) {
        HttpApi.request("comment/detail", CommentListBean::class.java, mapOf("id" to id), result)
    }

    fun commentDoLove(id: String?, result: (Any?) -> Unit) {
        HttpApi.request("comment/doLove", Any::class.java, mapOf("id" to id), result)
    }

    /** Page [page] of the replies to comment [id]. */
    fun commentReplies(id: String?, page: Int, result: (CommentReplyListBean) -> Unit) {
        HttpApi.request("comment/replies", CommentReplyListBean::class.java, mapOf("id" to id, "page" to page), { it?.let(result) })
    }

    /** Comments on post [id]; [images] and [gifs] are JSON arrays of uploaded paths and emoji ids. */
    fun commentDo(id: String, content: String, images: String, gifs: String, result: (Boolean) -> Unit) {
        HttpApi.request(
            "comment/do", Any::class.java, mapOf("id" to id, "type" to "post", "content" to content, "images" to images, "gifs" to gifs),
            { result(true) }, { result(false) }
        )
    }

    /** Replies to the comment or reply [id] ([kind] "comment" or "reply"). */
    fun commentReply(id: String?, kind: String, content: String, images: String, gifs: String, success: () -> Unit, failed: () -> Unit) {
        HttpApi.request(
            "comment/reply", Any::class.java, mapOf("id" to id, "reply_type" to kind, "content" to content, "images" to images, "gifs" to gifs),
            { success() }, { failed() }
        )
    }

    /** Deletes the user's own reply [id]; [finished] hears whether it was deleted. */
    fun deleteReply(id: String?, deleted: () -> Unit, finished: (Boolean) -> Unit) {
        HttpApi.request("comment/deleteReply", Any::class.java, mapOf("id" to id), { deleted(); finished(true) }, { finished(false) })
    }
}
