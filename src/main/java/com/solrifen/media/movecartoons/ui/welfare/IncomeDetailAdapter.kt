/*
 * Binds income-detail rows into list items, formatting each row's date and amount through the two
 * private helpers before setting them as text. The amount's unit comes from the row's points flag,
 * and the icon comes from keywords in the title. The divider is hidden on the last row.
 */
package com.solrifen.media.movecartoons.ui.welfare

import androidx.core.view.isVisible

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IncomeDetailAdapter : BaseQuickAdapter<IncomeDetailRow, BaseViewHolder>(R.layout.item_income_detail) {

    override fun convert(holder: BaseViewHolder, item: IncomeDetailRow) {
        holder.setText(R.id.tv_income_detail_title, item.title)
        holder.setText(R.id.tv_income_detail_date, normalizeDate(item.date))
        holder.setText(R.id.tv_income_detail_amount, formatAmount(item.amount, if (item.points) "积分" else "金币"))
        holder.setImageResource(
            R.id.iv_income_detail_icon,
            when {
                // Checks run in order, so a title containing both keywords gets the calendar icon,
                // and a title with neither falls back to the ad icon.
                item.title.contains("签到") -> R.drawable.icon_calendar
                item.title.contains("红包") -> R.drawable.icon_mail
                else -> R.drawable.icon_ad
            }
        )
        // The divider shows only when this holder's position differs from the last index of the
        // data list.
        holder.getView<android.view.View>(R.id.view_income_detail_divider).isVisible =
            holder.bindingAdapterPosition != data.lastIndex
    }

    private fun formatAmount(raw: String, unit: String): String {
        // A blank amount becomes "0", which then gets a plus prefix.
        val cleanValue = raw.trim().ifBlank { "0" }
        // An explicit sign is kept as is, so "-5" stays "-5", while "12" becomes "+ 12". Only the
        // added plus is followed by a space.
        val signedValue = if (cleanValue.startsWith("+") || cleanValue.startsWith("-")) {
            cleanValue
        } else {
            "+ $cleanValue"
        }
        return "$signedValue$unit"
    }

    private fun normalizeDate(raw: String): String {
        val cleanValue = raw.trim()
            .replace('T', ' ')
        // Only strings of exactly 10 or 13 digits are treated as epoch timestamps. Any other value
        // is returned with its 'T' replaced by a space.
        if (!Regex("\\d{10}|\\d{13}").matches(cleanValue)) return cleanValue
        val timestamp = cleanValue.toLongOrNull()?.let {
            // A 10-digit value is read as seconds and scaled to milliseconds, so 1700000000
            // becomes 1700000000000.
            if (cleanValue.length == 10) it * 1000 else it
        } ?: return cleanValue
        // Formatting uses the default locale and the formatter's default time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(timestamp))
    }
}
