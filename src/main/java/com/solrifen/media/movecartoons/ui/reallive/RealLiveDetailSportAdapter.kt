/*
 * Binds SportLiveMatchBean items into match cards: a clipped cover thumbnail, a live icon, round
 * home and away team logos, the score, the team names, an optional period label and a viewer
 * count. A tap anywhere on the card goes to the onClick callback. Empty image URLs are loaded as
 * null, as in the other detail adapters.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.SportLiveMatchBean
import java.util.Locale

class RealLiveDetailSportAdapter(
    private val onClick: (SportLiveMatchBean) -> Unit = {},
) : BaseQuickAdapter<SportLiveMatchBean, BaseViewHolder>(R.layout.item_rl_detail_sport_card) {

    override fun convert(holder: BaseViewHolder, item: SportLiveMatchBean) {
        val surface = holder.getView<View>(R.id.fl_sport_card_cover)
        // Clips the cover container's content to its outline, so the cover image follows the
        // container's background shape.
        surface.clipToOutline = true

        ToastUtils.imageLoader(context).load(R.drawable.img_live_status).into(holder.getView<ImageView>(R.id.iv_detail_sport_live_icon))
        ToastUtils.imageLoader(context)
            .load(item.thumbnailUrl.ifEmpty { null })
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_detail_sport_cover))

        ToastUtils.imageLoader(context)
            .load(item.homeTeamLogo.ifEmpty { null })
            .circleCrop()
            .into(holder.getView<ImageView>(R.id.iv_detail_sport_home_logo))

        ToastUtils.imageLoader(context)
            .load(item.awayTeamLogo.ifEmpty { null })
            .circleCrop()
            .into(holder.getView<ImageView>(R.id.iv_detail_sport_away_logo))

        // The score is written home first, then away, so 2 and 1 give "2 : 1".
        holder.getView<TextView>(R.id.tv_detail_sport_score).text =
            "${item.homeScore} : ${item.awayScore}"
        holder.getView<TextView>(R.id.tv_detail_sport_home_name).text = item.homeTeamName
        holder.getView<TextView>(R.id.tv_detail_sport_away_name).text = item.awayTeamName
        val periodStr = item.period.trim()
        val periodView = holder.getView<TextView>(R.id.tv_detail_sport_period)
        // A blank or whitespace-only period hides the label entirely. Visibility is set again on
        // every bind because views are reused.
        periodView.visibility = if (periodStr.isNotEmpty()) View.VISIBLE else View.GONE
        periodView.text = periodStr

        // The viewer row is always made visible here, which undoes any hidden state a reused view
        // may carry.
        holder.getView<View>(R.id.ll_detail_sport_viewers).visibility = View.VISIBLE
        holder.getView<TextView>(R.id.tv_detail_sport_viewers).text =
            formatViewers(item.viewers)

        holder.itemView.setOnClickListener { onClick(item) }
    }

    // Uses the same rule as the live adapter: 25000 gives 2.5w and 9999 stays 9999.
    private fun formatViewers(n: Int): String = when {
        n >= 10000 -> String.format(Locale.getDefault(), "%.1fw", n / 10000f)
        else -> n.toString()
    }
}
