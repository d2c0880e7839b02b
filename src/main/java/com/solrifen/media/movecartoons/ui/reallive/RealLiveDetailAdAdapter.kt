/*
 * Shows each AdBean as a card with its name and an image loaded from its content field with
 * 8-pixel rounded corners. A tap on a card sends the tapped bean to AdClickTracker.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.widget.ImageView
import app.albedor.AdClickTracker
import shared.media.core.base.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.home.AdBean

class RealLiveDetailAdAdapter : BaseQuickAdapter<AdBean, BaseViewHolder>(R.layout.item_real_live_detail_ad) {

    override fun convert(holder: BaseViewHolder, item: AdBean) {
        holder.setText(R.id.tv, item.name)
        holder.getView<ImageView>(R.id.iv).let { iv ->
            ToastUtils.imageLoader(context).load(item.content).transform(RoundedCorners(8)).into(iv)
        }
    }

    /**
     * One item listener serves the whole adapter and is set once here. It looks the ad up by the
     * clicked position in the current data list.
     */
    init {
        setOnItemClickListener { _, _, position ->
            val ad = data[position]
            AdClickTracker.handleAdClick(context, ad)
        }
    }
}
