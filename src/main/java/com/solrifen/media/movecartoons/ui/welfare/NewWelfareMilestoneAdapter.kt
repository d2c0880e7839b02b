/*
 * Binds milestone reward cards into a RecyclerView, sizing each card in proportion to the panel
 * that holds the list and showing a claim label driven by the milestone status plus a locally
 * tracked set of claims in progress. While attached, the adapter keeps the RecyclerView and
 * rebinds every item when its width changes, so convert re-runs the resize. Callers mark a claim
 * with setClaiming(item, true) before it starts and with false when it ends; each call refreshes
 * the matching row. Enabled cards forward clicks to onClick.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.Sign30Bean

class NewWelfareMilestoneAdapter(
    private val currentCycle: () -> String?,
    private val onClick: (Sign30Bean.Milestone) -> Unit
) : BaseQuickAdapter<Sign30Bean.Milestone, BaseViewHolder>(R.layout.item_new_welfare_milestone) {

    /**
     * Set only while attached; resize returns early when it is null.
     */
    private var attachedRecyclerView: RecyclerView? = null
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
        if (right - left != oldRight - oldLeft) notifyDataSetChanged()
    }
    /**
     * Holds keys built by key(), so milestones with the same cycle and day share one claiming
     * state.
     */
    private val claimingKeys = mutableSetOf<String>()

    private companion object {
        // Only the ratios matter: card width is 468/1108 of the panel, each side margin is 8/1108,
        // and height is 300/468 of the card width.
        const val CARD_WIDTH = 468f
        const val CARD_HEIGHT = 300f
        const val CARD_MARGIN = 8f
        const val PANEL_WIDTH = 1108f
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.attachedRecyclerView = recyclerView
        // Rebind items so cards are resized whenever the list width changes
        recyclerView.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
        if (this.attachedRecyclerView === recyclerView) this.attachedRecyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun setClaiming(item: Sign30Bean.Milestone, claiming: Boolean) {
        val target = key(item)
        if (claiming) claimingKeys += target else claimingKeys -= target
        // An item missing from data keeps its key in the set, and the key applies on a later bind.
        val index = data.indexOfFirst { key(it) == target }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun convert(holder: BaseViewHolder, item: Sign30Bean.Milestone) {
        holder.itemView.resize()
        // A missing or non-numeric day shows as 0.
        val days = item.day?.toIntOrNull() ?: 0
        val rawCycle = item.cycle.orEmpty()
        // The cycle prefix appears only for a nonblank cycle that differs from currentCycle(),
        // which is read on every bind.
        val cyclePrefix = if (rawCycle.isNotBlank() && rawCycle != currentCycle()) "周期$rawCycle " else ""
        // Each reward part that parses to a non-zero integer adds a segment; points "10", gold "0"
        // and vip_days "3" give two segments. A null reward or all-zero parts fall back to the
        // fixed label.
        val reward = item.reward?.let {
            buildList {
                it.points?.toIntOrNull()?.takeIf { value -> value != 0 }?.let { value -> add("积分+$value") }
                it.gold?.toIntOrNull()?.takeIf { value -> value != 0 }?.let { value -> add("金币+$value") }
                it.vip_days?.toIntOrNull()?.takeIf { value -> value != 0 }?.let { value -> add("VIP+${value}天") }
            }.joinToString(" · ")
        }.orEmpty().ifBlank { "额外奖励" }
        val claimingItem = claimingKeys.contains(key(item))
        // A claim in progress overrides the server status; any status other than available or
        // claimed shows the not-reached label.
        val label = when {
            claimingItem -> "领取中..."
            item.status == "available" -> "领取"
            item.status == "claimed" -> "已领取"
            else -> "未达成"
        }
        // The label and the whole card share this flag, and their listeners are cleared when it is
        // false, so recycled views keep no stale click.
        val enabled = item.status == "available" && !claimingItem
        // Position 0 uses the day-3 background and every other position the day-7 one; NO_POSITION
        // is treated as 0.
        val index = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: 0
        holder.getView<ImageView>(R.id.iv_new_welfare_milestone_background)
            .setImageResource(if (index == 0) R.drawable.bg_welfare_milestone_day3 else R.drawable.bg_welfare_milestone_day7)
        holder.getView<TextView>(R.id.tv_new_welfare_milestone_day).text = "${cyclePrefix}连续${days}天"
        holder.getView<TextView>(R.id.tv_new_welfare_milestone_reward).text = reward
        holder.getView<TextView>(R.id.tv_new_welfare_milestone_state).apply {
            text = label
            isEnabled = enabled
            setOnClickListener(if (enabled) View.OnClickListener { onClick(item) } else null)
            isClickable = enabled
        }
        holder.itemView.isClickable = enabled
        holder.itemView.setOnClickListener(if (enabled) View.OnClickListener { onClick(item) } else null)
    }

    private fun key(item: Sign30Bean.Milestone): String =
        "${item.cycle.orEmpty()}:${item.day.orEmpty()}"

    // Scales the card relative to the width of the panel holding the list
    private fun View.resize() {
        val recyclerView = attachedRecyclerView ?: return
        if (recyclerView.width <= 0) return
        // Falls back to the list's own width when the parent is not a View or is not measured yet.
        val panelWidth = (recyclerView.parent as? View)?.width?.takeIf { it > 0 } ?: recyclerView.width
        // With a 1108 px panel the card is 468 wide, 300 high, with margin 8; with 554 px it is
        // 234, 150 and 4.
        val width = (panelWidth * CARD_WIDTH / PANEL_WIDTH).toInt().coerceAtLeast(1)
        val margin = (panelWidth * CARD_MARGIN / PANEL_WIDTH).toInt()
        val params = layoutParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(width, 0)
        val height = (width * CARD_HEIGHT / CARD_WIDTH).toInt()
        // Setting layoutParams requests a layout, so unchanged values return early.
        if (params.width == width && params.height == height &&
            params.leftMargin == margin && params.rightMargin == margin
        ) return
        params.width = width
        params.height = height
        params.leftMargin = margin
        params.rightMargin = margin
        layoutParams = params
    }
}
