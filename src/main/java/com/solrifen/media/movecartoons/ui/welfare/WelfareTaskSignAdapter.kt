/*
 * Lays out sign-in days as cells sized so five fit per row across the host list, each showing its
 * reward, day label and styling by status. The adapter keeps a reference to the RecyclerView it is
 * attached to and watches that view's layout. This lets it compute cell widths from the current
 * width and refresh them when the width changes. Only days whose status is "today" or "missed" are
 * clickable, and they forward the item to onSignItemClick.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.Sign30Bean

class WelfareTaskSignAdapter(
    private val onSignItemClick: (Sign30Bean.SignItem) -> Unit = {}
) : BaseQuickAdapter<Sign30Bean.SignItem, BaseViewHolder>(R.layout.item_sign) {

    // Set on attach and cleared on detach; while it is null, cells keep their inflated width.
    private var hostRecyclerView: RecyclerView? = null

    private val hostLayoutListener =
        View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) {
                notifyDataSetChanged()
            }
        }

    companion object {
        private const val COLUMN_COUNT = 5
    }

    // Splits the host's inner width into five cells with four 8dp gaps between them. For example,
    // a 1080px-wide host with no padding at density 3 has 24px gaps, so 1080 - 4*24 = 984, and
    // each cell is 984 / 5 = 196px, with the remainder dropped by integer division. It does
    // nothing before attach or while the host width is 0; the layout listener rebinds once a width
    // is known.
    private fun adjustItemWidth(holder: BaseViewHolder) {
        val itemRecyclerView = hostRecyclerView ?: return
        if (itemRecyclerView.width <= 0) return
        //item的水平间距
        val horizontalSpacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            MyApp.instance.resources.displayMetrics
        ).toInt()
        val totalWidth =
            itemRecyclerView.width - itemRecyclerView.paddingLeft - itemRecyclerView.paddingRight
        val availableWidth = totalWidth - (horizontalSpacingPx * (COLUMN_COUNT - 1))
        val itemWidth = availableWidth / COLUMN_COUNT

        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = itemWidth
        }
    }

    // Milestone days read the milestone field instead of the normal one, with no fallback to the
    // normal value when the milestone field is null.
    private fun effectiveAmount(normal: String?, milestoneValue: String?, milestone: Boolean): Int {
        return parseAmount(if (milestone) milestoneValue else normal)
    }

    // Commas are stripped first, so "1,200" gives 1200; null or any text that is not an integer
    // gives 0.
    private fun parseAmount(value: String?): Int =
        value?.replace(",", "")?.toIntOrNull() ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        hostRecyclerView = recyclerView
        // Every row is rebound after the host's width changes so the cell widths follow the new
        // width. The first bind can happen while the width is still 0.
        recyclerView.addOnLayoutChangeListener(hostLayoutListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnLayoutChangeListener(hostLayoutListener)
        // Clears the reference only if it points to this host, so detaching from another
        // RecyclerView leaves the current one tracked.
        if (hostRecyclerView == recyclerView) {
            hostRecyclerView = null
        }
    }

    override fun convert(holder: BaseViewHolder, item: Sign30Bean.SignItem) {
        adjustItemWidth(holder)

        val pill = holder.b<FrameLayout>(R.id.fl_sign_pill)
        val goldIc = holder.b<ImageView>(R.id.iv_signicon_day)
        val pointsIc = holder.b<ImageView>(R.id.iv_sign_reward_icon)

        val pointsTv = holder.b<TextView>(R.id.tv_sign_points)
        val rewardTv = holder.b<TextView>(R.id.tv_sign_reward)
        val dayTv = holder.b<TextView>(R.id.tv_signname_day)

        val signItemRoot = holder.b<View>(R.id.ll_signitem_root)
        val pink = ContextCompat.getColor(context, R.color.welfare_sign_pink)
        val white = ContextCompat.getColor(context, R.color.white)
        val gray = ContextCompat.getColor(context, R.color.color_666666)

        val useMilestone = item.is_milestone == "1"

        // The listener and the clickable and enabled flags are set on every bind, both on and off,
        // so a rebound view never keeps another day's click state.
        val signable = item.status == "today" || item.status == "missed"
        signItemRoot.isClickable = signable
        signItemRoot.isEnabled = signable
        signItemRoot.setOnClickListener(
            if (signable) {
                View.OnClickListener { onSignItemClick(item) }
            } else {
                null
            }
        )

        val goldValue =
            effectiveAmount(item.points, item.milestone_points, useMilestone)
        val pointsValue =
            effectiveAmount(item.gold, item.milestone_gold, useMilestone)
        val vipDays =
            effectiveAmount(
                item.vip_days,
                item.milestone_vip_days,
                useMilestone
            )
        // A positive VIP day count replaces the coin and points texts with VIP texts and swaps
        // which of the two icons is visible.
        val vipDaysOK = vipDays > 0

        pointsTv.text = if (vipDaysOK) {
            "${vipDays}天VIP"
        } else {
            "金币${pointsValue}"
        }
        rewardTv.text =
            if (vipDaysOK) {
                "会员卡"
            } else {
                "积分${goldValue}"
            }
        goldIc.visibility = if (vipDaysOK) View.GONE else View.VISIBLE
        pointsIc.visibility = if (vipDaysOK) View.VISIBLE else View.GONE
        // "today" and "missed" show the _ok icons, "signed" and "makeup" share one checked image,
        // and any other status shows the plain icons.
        val goldIcon = when (item.status) {
            "today", "missed" -> R.drawable.img_sign_jb_ok
            "signed", "makeup" -> R.drawable.img_sign_day_ok
            else -> R.drawable.img_sign_jb
        }
        val gifIcon = when (item.status) {
            "today", "missed" -> R.drawable.img_sign_jf_ok
            "signed", "makeup" -> R.drawable.img_sign_day_ok
            else -> R.drawable.img_sign_jf
        }
        goldIc.setImageResource(goldIcon)
        pointsIc.setImageResource(gifIcon)


        // Always reset to opaque; no branch below changes it.
        holder.itemView.alpha = 1f

        // Unknown statuses fall into the else branch and look the same as a signed day without its
        // background difference, labelled with the day number.
        when (item.status) {
            "signed" -> {
                pill.setBackgroundResource(R.drawable.bg_sign_card_normal)
                pointsTv.setTextColor(pink)
                rewardTv.setTextColor(pink)
                dayTv.text = "第${item.day}天"
                dayTv.setTextColor(gray)
            }

            "missed" -> {
                pill.setBackgroundResource(R.drawable.bg_sign_card_missed)
                pointsTv.setTextColor(pink)
                rewardTv.setTextColor(pink)
                dayTv.text = "补签"
                dayTv.setTextColor(gray)
            }

            "today" -> {
                pill.setBackgroundResource(R.drawable.bg_sign_card_today)
                pointsTv.setTextColor(white)
                rewardTv.setTextColor(white)
                dayTv.text = "可签"
                dayTv.setTextColor(gray)
            }

            "expired" -> {
                pill.setBackgroundResource(R.drawable.bg_sign_card_normal)
                pointsTv.setTextColor(pink)
                rewardTv.setTextColor(ContextCompat.getColor(context, R.color.welfare_sign_disabled))
                dayTv.text = "未签"
                dayTv.setTextColor(gray)
            }

            else -> {
                pill.setBackgroundResource(R.drawable.bg_sign_card_normal)
                pointsTv.setTextColor(pink)
                rewardTv.setTextColor(pink)
                dayTv.text = "第${item.day}天"
                dayTv.setTextColor(gray)
            }
        }
    }
}
