/*
 * Binds RealLiveAnchorBean items into live cards: a cover image, a fixed live-status icon, a
 * status tag, the anchor name and a shortened viewer count. A tap on a card hands the item to the
 * onClick callback given at construction, which does nothing by default.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.widget.ImageView
import android.widget.TextView
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean
import java.util.Locale

class RealLiveDetailLiveAdapter(
    private val onClick: (RealLiveAnchorBean) -> Unit = {},
) : BaseQuickAdapter<RealLiveAnchorBean, BaseViewHolder>(R.layout.item_rl_detail_live_card) {

    override fun convert(holder: BaseViewHolder, item: RealLiveAnchorBean) {
        ToastUtils.imageLoader(context)
            .load(item.img.ifEmpty { null })
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_detail_live_cover))

        ToastUtils.imageLoader(context)
            .load(R.drawable.img_live_status)
            .into(holder.getView<ImageView>(R.id.iv_detail_live_icon))

        // A null status_text falls back to the fixed label, so the tag is never left empty because
        // of a missing status.
        holder.getView<TextView>(R.id.tv_detail_live_tag).text = item.status_text ?: "直播中"
        holder.getView<TextView>(R.id.tv_detail_live_name).text = item.name
        holder.getView<TextView>(R.id.tv_detail_live_viewers).text = formatViewers(item.viewers)

        holder.itemView.setOnClickListener { onClick(item) }
    }

    // Counts of 10000 and up are divided by 10000 and shown to one decimal with a w suffix, so
    // 12345 gives 1.2w. Lower counts, negatives included, print as plain integers, and the decimal
    // separator follows the default locale.
    private fun formatViewers(n: Int): String = when {
        n >= 10000 -> String.format(Locale.getDefault(), "%.1fw", n / 10000f)
        else -> n.toString()
    }
}
