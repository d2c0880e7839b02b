/*
 * Binds each sign-in log item to a row with four pieces: a title built from remark or day plus any
 * VIP days, a normalized date string, and gold and points amounts with a unit suffix. convert
 * calls the three private helpers. Each helper only turns strings into strings and keeps no state.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.view.View
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.Sign30LogBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignDetailAdapter : BaseQuickAdapter<Sign30LogBean.Sign30LogItem, BaseViewHolder>(R.layout.item_sign_detail) {

    override fun convert(holder: BaseViewHolder, item: Sign30LogBean.Sign30LogItem) {
        holder.setText(R.id.tv_sign_detail_name, buildDetailName(item))
        holder.setText(R.id.tv_sign_detail_date, formatDate(item.created_at))
        holder.setText(R.id.tv_sign_detail_coin_value, formatAmount(item.gold, "金币"))
        holder.setText(R.id.tv_sign_detail_points_value, formatAmount(item.points, "积分"))

        // Hides the divider on the row whose position is the last index of data.
        holder.getView<View>(R.id.view_sign_detail_divider).visibility =
            if (holder.bindingAdapterPosition == data.size - 1) View.GONE else View.VISIBLE
    }

    private fun buildDetailName(item: Sign30LogBean.Sign30LogItem): String {
        // remark wins. Otherwise day gives "第N天签到", and with neither the title is "签到明细".
        val baseName = item.remark.orEmpty().ifEmpty {
            item.day?.takeIf { it.isNotEmpty() }?.let { "第${it}天签到" } ?: "签到明细"
        }
        // Commas are removed before parsing, so "1,000" becomes 1000; a missing or unparseable
        // value counts as 0.
        val vipDays = item.vip_days
            ?.replace(",", "")
            ?.toIntOrNull()
            ?: 0
        // Skips the VIP suffix when the day count is 0 or less, or when the title already contains
        // "会员", so the word is not repeated.
        if (vipDays <= 0 || baseName.contains("会员")) {
            return baseName
        }
        return "$baseName 会员+${vipDays}天"
    }

    private fun formatAmount(raw: String?, unit: String): String {
        val value = raw.orEmpty().trim().ifEmpty { "0" }
        // Values that already carry a sign keep it, e.g. "-5" becomes "-5金币".
        if (value.startsWith("+") || value.startsWith("-")) {
            return "$value$unit"
        }
        val number = value.replace(",", "").toDoubleOrNull()
        // Only a positive parsed number gets "+": "10" gives "+10金币", while "0" and an empty value
        // give "0金币". Commas stay in the output, so "1,000" gives "+1,000积分".
        return if (number != null && number > 0) {
            "+$value$unit"
        } else {
            "$value$unit"
        }
    }

    private fun formatDate(raw: String?): String {
        val value = raw.orEmpty().trim()
        if (value.isEmpty()) {
            return ""
        }

        // Ten digits are read as seconds and thirteen as milliseconds, so a 10-digit value is
        // multiplied by 1000. Both are formatted in the device's default time zone.
        if (value.all(Char::isDigit) && (value.length == 10 || value.length == 13)) {
            val time = value.toLongOrNull()?.let { if (value.length == 10) it * 1000 else it }
            if (time != null) {
                return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date(time))
            }
        }

        // Turning '-' into '/' and 'T' into a space lets ISO-style "yyyy-MM-ddTHH:mm:ss" text
        // match the patterns below.
        val normalized = value.replace('-', '/').replace('T', ' ')
        // Only the matched prefix is returned, so trailing fractions or zone text are dropped.
        Regex("^\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}").find(normalized)?.value?.let { return it }
        // A date without a time gets " 00:00:00". Text matching neither pattern is returned as
        // normalized.
        Regex("^\\d{4}/\\d{2}/\\d{2}").find(normalized)?.value?.let { return "$it 00:00:00" }
        return normalized
    }
}
