/*
 * Binds each credit log entry to a history row, showing its remark, its label, a signed point
 * change coloured by direction, and a divider that is hidden on the final row.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.CreditLogBean

/**
 * 签到兑换历史列表适配器。
 */
class ExchangeHistoryAdapter : BaseQuickAdapter<CreditLogBean.CreditLogItem, BaseViewHolder>(R.layout.item_exchange_history) {
    override fun convert(holder: BaseViewHolder, item: CreditLogBean.CreditLogItem) {
        holder.setText(R.id.tv_history_name, item.remark ?: "")
        holder.setText(R.id.tv_history_date, item.label ?: "")

        val pointsView = holder.getView<TextView>(R.id.tv_history_points)
        // Positive amounts get an explicit plus, so "30" becomes "+30积分". Negative amounts keep
        // their minus sign, and zero, missing or unparseable values show "0".
        val pointsValue = item.num?.replace(",", "")?.toIntOrNull()?.let {
            if (it > 0) "+$it" else if (it < 0) it.toString() else "0"
        } ?: "0"

        pointsView.text = "${pointsValue}积分"

        val numberValue = item.num?.replace(",", "")?.toIntOrNull() ?: 0
        // Only a positive amount uses the income colour; zero, negative and unparseable amounts
        // use the red accent.
        val isIncome = numberValue > 0
        pointsView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isIncome) R.color.welfare_points_income else R.color.welfare_accent_red
            )
        )

        val dividerView = holder.getView<View>(R.id.view_history_divider)
        // The row's position is compared with the data size at bind time, so the divider is hidden
        // only when the row is the final entry at that moment.
        val isLastItem = holder.bindingAdapterPosition == data.size - 1
        dividerView.visibility = if (isLastItem) View.GONE else View.VISIBLE
    }
}
