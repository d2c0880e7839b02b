package com.solrifen.media.movecartoons.utils

import android.widget.ImageView
import androidx.lifecycle.LifecycleObserver
import app.albedor.AdClickTracker
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import shared.media.core.base.util.ToastUtils

/** A row of ad images; a tap reports the ad and opens its link. It follows its screen's lifecycle. */
class MyAdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_ad_image), LifecycleObserver {
    init {
        setOnItemClickListener { _, view, position -> AdClickTracker.handleAdClick(view.context, data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: AdBean) {
        ToastUtils.imageLoader(context).load(item.content).centerCrop().into(holder.getView<ImageView>(R.id.iv_ad))
    }
}
