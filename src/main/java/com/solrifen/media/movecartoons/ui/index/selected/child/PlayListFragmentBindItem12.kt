package com.solrifen.media.movecartoons.ui.index.selected.child

import app.net.HttpApi
import lib.app.base.common.data.DownloadManager
import com.solrifen.media.movecartoons.bean.response.DownloadVideoInfo
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.view.text.ImageTextView
import shared.media.core.base.util.ToastUtils

/**
 * 绑定子项数据 缓存视频
 */
fun PlayListFragment.bindItem12(item:VideoDetailBean,itvAddto: ImageTextView) {
    val map= hashMapOf<String,String>()
    map["id"] = item.id
    // The server response, not the request map, is what gets stored; its id is overwritten with
    // the item's id so the download record matches the video.
    HttpApi.request("movie/doDownload", DownloadVideoInfo::class.java, map, {
        it?.apply {
            this.id=item.id
            DownloadManager.instance.insert(this)
            ToastUtils.showSuccess("缓存成功，请至离线缓存查看进度")
        }
    }, {})
}
