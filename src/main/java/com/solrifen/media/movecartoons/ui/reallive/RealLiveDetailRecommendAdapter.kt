/*
 * Binds RealLiveDetailRecommendBean items into recommendation cards with a cover, an overlay title
 * and subtitle, and a name. A tap on a card passes the tapped bean to onClick, which does nothing
 * by default.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.widget.ImageView
import android.widget.TextView
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RealLiveDetailRecommendAdapter(
    private val onClick: (RealLiveDetailRecommendBean) -> Unit = {},
) : BaseQuickAdapter<RealLiveDetailRecommendBean, BaseViewHolder>(R.layout.item_rl_detail_recommend_card) {

    override fun convert(holder: BaseViewHolder, item: RealLiveDetailRecommendBean) {
        ToastUtils.imageLoader(context)
            .load(item.img.ifEmpty { null })
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_rec_cover))

        holder.getView<TextView>(R.id.tv_rec_overlay_title).text = item.overlayTitle
        holder.getView<TextView>(R.id.tv_rec_overlay_subtitle).text = item.overlaySubtitle

        holder.getView<TextView>(R.id.tv_rec_name).text = item.name
        // The listener is set on every bind, so a recycled view always reports the bean it now
        // shows and not the one it held before.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
