/*
 * Binds one row of daily sign-in cells, either the free row or the VIP row as chosen by vipRow,
 * and derives each cell's status, reward text, colours and lock overlay from a SignItem. The free
 * row reads free_status and falls back to a mapping of the general status, while the VIP row reads
 * vip_status with locked as the default. As in the milestone adapter, the attached RecyclerView is
 * kept and every item is rebound when its width changes, so resize can spread the cells over up to
 * seven columns. Only missed cells in the free row are clickable, and their clicks go to onClick.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.Sign30Bean

/**
 * isVipUser is read on every bind, so the VIP lock follows the user's current state once items
 * rebind.
 */
class NewWelfareSignAdapter(
    private val vipRow: Boolean,
    private val isVipUser: () -> Boolean,
    private val onClick: (Sign30Bean.SignItem) -> Unit
) : BaseQuickAdapter<Sign30Bean.SignItem, BaseViewHolder>(R.layout.item_new_welfare_sign) {

    private var attachedRecyclerView: RecyclerView? = null

    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) notifyDataSetChanged()
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.attachedRecyclerView = recyclerView
        // Rebind items so cells are resized whenever the list width changes
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
        if (this.attachedRecyclerView === recyclerView) this.attachedRecyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun convert(holder: BaseViewHolder, item: Sign30Bean.SignItem) {
        holder.itemView.resize()
        val mail = holder.getView<FrameLayout>(R.id.new_sign_cell)
        val icon = holder.getView<ImageView>(R.id.new_sign_icon)
        val lock = holder.getView<ImageView>(R.id.new_sign_lock)
        val lockedScrim = holder.getView<View>(R.id.new_sign_locked_scrim)
        val amount = holder.getView<TextView>(R.id.new_sign_amount)
        val day = holder.getView<TextView>(R.id.new_sign_day)
        val status = if (vipRow) vipStatus(item) else freeStatus(item)
        val vip = isVipUser()
        // The lock icon and scrim show only in the VIP row, only for non-VIP users, and only on
        // locked or expired cells.
        val locked = vipRow && !vip && status in listOf("locked", "expired")
        // This reads the raw fields whatever the row, so a cell whose free_status is available is
        // highlighted in the VIP row too.
        val today = item.status == "today" ||
            item.free_status == "available" ||
            item.vip_status == "available"
        val missed = !vipRow && item.status == "missed"

        mail.setBackgroundResource(
            when {
                today -> R.drawable.bg_new_sign_today
                vipRow -> R.drawable.bg_new_sign_vip
                else -> R.drawable.bg_new_sign_free
            }
        )
        icon.setImageResource(
            if (status == "claimed") R.drawable.img_sign_day_ok else R.drawable.icon_sign_coin_normal
        )
        lock.isVisible = locked
        lockedScrim.isVisible = locked
        val reward = if (vipRow) item.vip_reward else item.free_reward
        // Precedence is the row's own reward object, then the item-level fields in the free row
        // only; a VIP row without vip_reward shows a dash.
        val rewardText = when {
            reward != null -> formatReward(reward)
            !vipRow -> formatReward(item.points, item.gold, item.vip_days)
            else -> "—"
        }
        amount.text = rewardText
        val multiline = rewardText.contains('\n')
        // Two or three non-zero parts produce multiline text at 9sp; single-line text longer than
        // 6 characters drops to 8sp, otherwise 10sp.
        amount.maxLines = if (multiline) 3 else 1
        amount.textSize = if (multiline) 9f else if (rewardText.length > 6) 8f else 10f
        val iconSize = dp(SIGN_ICON_SIZE_DP)
        (icon.layoutParams as FrameLayout.LayoutParams).let { params ->
            if (params.width != iconSize || params.height != iconSize ||
                params.topMargin != dp(5)
            ) {
                params.width = iconSize
                params.height = iconSize
                params.topMargin = dp(5)
                icon.layoutParams = params
            }
        }
        icon.isVisible = true
        amount.setTextColor(
            ContextCompat.getColor(
                context,
                when {
                    // Grey marks cells the VIP lock covers, and locked or expired cells in the
                    // free row; a VIP user's locked VIP cell keeps the VIP colour.
                    locked || !vipRow && status in listOf("locked", "expired") -> R.color.color_999999
                    vipRow -> R.color.new_welfare_vip_reward_text
                    else -> R.color.new_welfare_reward_text
                }
            )
        )
        // The day label is hidden in the VIP row but still gets its text and style.
        day.isGone = vipRow
        day.text = if (today) "今天" else "第${item.day}天"
        day.setTextColor(
            ContextCompat.getColor(context, if (today) R.color.new_welfare_accent else R.color.color_666666)
        )
        day.setTypeface(null, if (today) Typeface.BOLD else Typeface.NORMAL)
        // Alpha is reset on each bind because holders are recycled.
        holder.itemView.alpha = 1f
        holder.itemView.isClickable = missed
        holder.itemView.setOnClickListener(if (missed) View.OnClickListener { onClick(item) } else null)
    }

    private fun formatReward(reward: Sign30Bean.Reward): String =
        formatReward(reward.points, reward.gold, reward.vip_days)

    /**
     * Zero or unparseable parts are left out; points "1,000", gold null and vipDays "2" give two
     * lines, and all zeros give a dash.
     */
    private fun formatReward(points: String?, gold: String?, vipDays: String?): String =
        buildList {
            parse(points).takeIf { it != 0 }?.let { add("+${it}积分") }
            parse(gold).takeIf { it != 0 }?.let { add("+${it}金币") }
            parse(vipDays).takeIf { it != 0 }?.let { add("+${it}天VIP") }
        }.takeIf { it.isNotEmpty() }?.joinToString("\n") ?: "—"

    /**
     * Thousands commas are stripped so that "1,000" parses as 1000; anything else that fails to
     * parse counts as 0.
     */
    private fun parse(value: String?): Int = value?.replace(",", "")?.toIntOrNull() ?: 0

    private fun vipStatus(item: Sign30Bean.SignItem) =
        item.vip_status ?: "locked"

    private fun freeStatus(item: Sign30Bean.SignItem) =
        item.free_status ?: when (item.status) {
            "signed", "makeup" -> "claimed"
            "today" -> "available"
            else -> "locked"
        }

    // Spreads up to seven cells across the list width, never narrower than the minimum
    private fun View.resize() {
        val recyclerView = attachedRecyclerView ?: return
        if (recyclerView.width <= 0) return
        // Ten items in a list with 700 px of usable width give 7 columns of 100 px each; if that
        // is under 52dp the minimum wins and the cells overflow the width.
        val columns = minOf(7, data.size.coerceAtLeast(1))
        val usableWidth = recyclerView.width -
            recyclerView.paddingLeft - recyclerView.paddingRight
        val width = maxOf(
            usableWidth / columns,
            dp(MIN_ITEM_WIDTH_DP)
        )
        if (layoutParams.width == width) return
        layoutParams = layoutParams.apply { this.width = width }
    }

    /**
     * The result is truncated toward zero, so 5dp at a density of 2.75 gives 13 px.
     */
    private fun dp(value: Int): Int =
        (value * context.resources.displayMetrics.density).toInt()

    private companion object {
        const val MIN_ITEM_WIDTH_DP = 52
        const val SIGN_ICON_SIZE_DP = 32
    }
}
