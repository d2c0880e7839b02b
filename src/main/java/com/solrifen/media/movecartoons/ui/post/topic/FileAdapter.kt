/*
 * Binds each file of a post to one list row, showing either a video player or a tappable image
 * chosen by the file's type. For video rows it sets up the row's FullPlayerView (cover, link,
 * callback and fullscreen button) and then launches a ShowPlayerCoroutine for that player in the
 * activity's lifecycle scope. For other rows it loads a preview image and, on tap, checks the
 * activity's current post detail to choose between a notice and the image preview. The activity's
 * player_postdetail field and back view are shared with the activity and changed on every bind.
 */
package com.solrifen.media.movecartoons.ui.post.topic

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import base.media.kit.common.util.CommonUtils
import kotlinx.coroutines.launch
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.PostDetailBean
import com.solrifen.media.movecartoons.view.video.FullPlayerView
import com.solrifen.media.movecartoons.view.video.MyVideoAllCallback

class FileAdapter(private val activity: PostDetailActivity) :
    BaseQuickAdapter<PostDetailBean.FilesBean, BaseViewHolder>(R.layout.item_postdetail_file) {

    override fun convert(helper: BaseViewHolder, item: PostDetailBean.FilesBean) {
        val iv_itemfile_img = helper.getView<ImageView>(R.id.iv_itemfile_img)
        val ll_itemfile_video = helper.getView<LinearLayout>(R.id.ll_itemfile_video)
        // Every bind overwrites activity.player_postdetail, including image rows, so afterwards it
        // points at the player of the last row bound, not of any chosen row.
        activity.player_postdetail = helper.getView<FullPlayerView>(R.id.player_postdetail)
        val tv_tips_video_coin = helper.getView<TextView>(R.id.tv_tips_video_coin)

        // Only the exact string "video" takes the player branch; any other type value, including
        // null, is treated as an image.
        if (item.type == "video") {
            iv_itemfile_img.visibility = View.GONE
            ll_itemfile_video.visibility = View.VISIBLE

            //tips 提示
            if (item.tips != "") {
                helper.getView<TextView>(R.id.tv_tips_video_coin).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_tips_video_coin).text = item.tips
            } else {
                helper.getView<TextView>(R.id.tv_tips_video_coin).visibility = View.GONE
            }

            // The block runs only when the just-fetched player is non-null, so a row without a
            // player view keeps its layout switch but gets no setup.
            activity.player_postdetail?.let {
                it.playerImage.visibility = View.VISIBLE
                // A null cover image is passed as an empty string rather than skipping the cover
                // load.
                val imgSrc = item.image ?: ""
                it.loadCoverImage(imgSrc)
                it.setBottomShow(true)
                // Binding any video row hides the activity's back view; nothing in this adapter
                // shows it again.
                activity.back.visibility = View.GONE
                val videoLink = item.video_link ?: ""
                // A null video link is likewise replaced by an empty string, and the request
                // header comes from the activity's videoPlayHeader.
                it.setUp(videoLink, true, null, activity.videoPlayHeader, "")
                it.setSeekOnStart(0)
                // Each bind attaches a fresh callback object, replacing whatever the recycled
                // player had before.
                it.setVideoAllCallBack(MyVideoAllCallback())
                //全屏按钮：this row's player
                it.fullscreenButton.setOnClickListener { _ ->
                    it.startWindowFullscreen(it.context, false, true)
                }
                // A new coroutine is launched on every bind of a video row; lifecycleScope cancels
                // it when the activity's lifecycle is destroyed.
                activity.lifecycleScope.launch(block = ShowPlayerCoroutine(it))
            }
        } else {
            iv_itemfile_img.visibility = View.VISIBLE
            ll_itemfile_video.visibility = View.GONE
            val image = item.image
            // For non-video rows the activity loads the image, which may be null, into the row's
            // ImageView.
            activity.loadPreviewImage(activity, image, iv_itemfile_img)
            // setOnSingleClick guards the tap handler. The handler reads the current post detail, and a
            // null value means the tap does nothing.
            CommonUtils.setOnSingleClick(iv_itemfile_img) {
                // The post detail is read when the tap happens, not when the row is bound, so it
                // reflects the latest value in the view model.
                val bean = activity.viewModel.postDetailBean.value

                bean?.let {
                    // Only a can_view value of exactly "n" shows the notice; any other value opens
                    // the preview at this row's image.
                    if (it.can_view == "n") {
                        activity.noticeTips(it)
                    } else {
                        activity.openImagePreview(it, item.image)
                    }
                }
            }
        }
    }
}
