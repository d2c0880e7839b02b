/*
 * Fills each item_sports_schedule row from a SportMatchBean: sponsor and start-time text, both
 * team logos loaded with a cross-fade through the loader returned by ToastUtils.imageLoader, team
 * names, and then a block chosen by match status. That block decides whether the score or the VS
 * image is shown, and sets the status button's text, background and colour. Tapping a row passes
 * that row's bean to the constructor's click lambda.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.MatchStatus
import com.solrifen.media.movecartoons.bean.response.SportMatchBean
import shared.media.core.base.util.ToastUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * onClick defaults to an empty lambda, so rows still get a click listener but do nothing unless a
 * handler is passed in.
 */
class SportScheduleAdapter(
    private val onClick: (SportMatchBean) -> Unit = {}
) : BaseQuickAdapter<SportMatchBean, BaseViewHolder>(R.layout.item_sports_schedule) {

        override fun convert(holder: BaseViewHolder, item: SportMatchBean) {
            holder.getView<TextView>(R.id.tv_sponsor).text = item.sponsor
            holder.getView<TextView>(R.id.tv_start_time).text = "${item.startTime} 开赛"

            // 空地址时传 null
            ToastUtils.imageLoader(context)
                .load(item.homeTeamLogo.ifEmpty { null })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.getView<ImageView>(R.id.iv_home_logo))

            ToastUtils.imageLoader(context)
                .load(item.awayTeamLogo.ifEmpty { null })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.getView<ImageView>(R.id.iv_away_logo))

            holder.getView<TextView>(R.id.tv_home_name).text = item.homeTeamName
            holder.getView<TextView>(R.id.tv_away_name).text = item.awayTeamName

            val tvScore = holder.getView<TextView>(R.id.tv_score)
            val ivVs = holder.getView<ImageView>(R.id.iv_vs)
            val tvStatus = holder.getView<TextView>(R.id.tv_match_status)

            // Rows are recycled, so every branch sets the visibility of both the score and the VS
            // image. If a branch left one of them unchanged, it would keep the state of the match
            // shown there before.
            when (item.status) {
                MatchStatus.ENDED -> {
                    tvScore.visibility = View.VISIBLE
                    ivVs.visibility = View.GONE
                    tvScore.text = "${item.homeScore} : ${item.awayScore}"
                    // 0xFF333333 is a Long literal, so toInt() turns it into the Int ARGB value
                    // that setTextColor takes; here that is opaque dark grey.
                    tvScore.setTextColor(0xFF333333.toInt())
                    tvStatus.text = "已结束"
                    tvStatus.setBackgroundResource(R.drawable.bg_sports_btn_ended)
                    tvStatus.setTextColor(0xFF999999.toInt())
                }
                MatchStatus.LIVE -> {
                    tvScore.visibility = View.VISIBLE
                    ivVs.visibility = View.GONE
                    tvScore.text = "${item.homeScore} : ${item.awayScore}"
                    tvScore.setTextColor(0xFF333333.toInt())
                    tvStatus.text = "▶ 进入直播间"
                    tvStatus.setBackgroundResource(R.drawable.bg_sports_btn_enter)
                    tvStatus.setTextColor(0xFF333333.toInt())
                }
                MatchStatus.UPCOMING -> {
                    // The upcoming branches hide the score without resetting its text or colour,
                    // because a hidden view shows neither.
                    tvScore.visibility = View.GONE
                    ivVs.visibility = View.VISIBLE
                    tvStatus.text = "🕐 ${item.upcomingDate}"
                    tvStatus.setBackgroundResource(R.drawable.bg_sports_btn_upcoming)
                    tvStatus.setTextColor(0xFF333333.toInt())
                }
                // This branch differs from UPCOMING only in its background drawable.
                MatchStatus.UPCOMING_NEAR -> {
                    tvScore.visibility = View.GONE
                    ivVs.visibility = View.VISIBLE
                    tvStatus.text = "🕐 ${item.upcomingDate}"
                    tvStatus.setBackgroundResource(R.drawable.bg_sports_btn_upcoming_near)
                    tvStatus.setTextColor(0xFF333333.toInt())
                }
            }

            // The listener is replaced on every bind and captures the current item, so a recycled
            // row reports the match it now shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }
}
