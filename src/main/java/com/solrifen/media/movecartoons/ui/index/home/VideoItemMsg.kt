package com.solrifen.media.movecartoons.ui.index.home

import android.content.Context
import android.widget.ImageView
import b.a.a.a.a.b1
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import shared.media.core.base.util.ToastUtils

/**
 * Shows [item] in a module's video layout: its cover, name, duration and, in a hot module
 * ([isHot]), its popularity. [isGrid] is false for a horizontal row; the other flags name the
 * list the module is in.
 */
fun Context.showVideoItemMsgNew(
    helper: BaseViewHolder, item: VideoItemBean, isGrid: Boolean,
    isSpecial: Boolean, isHot: Boolean, isFollow: Boolean, isTopic: Boolean
) {
    ToastUtils.imageLoader(this).load(item.img_x).centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
    helper.setText(R.id.tv_name, item.name)
        .setText(R.id.tv_video_click, "人气:${b1.a(item.click)}")
        .setGone(R.id.tv_video_click, !isHot)
        .setText(R.id.tv_duration, item.duration?.removePrefix("00:"))
}
