/*
 * Binds exchange log entries to record rows that show the reward text, the point amount without
 * its sign, and a date. formatDate prefers a numeric timestamp and falls back to the entry's
 * label.
 */
package com.solrifen.media.movecartoons.ui.welfare

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.CreditLogBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class ExchangeRecordAdapter : BaseQuickAdapter<CreditLogBean.CreditLogItem, BaseViewHolder>(R.layout.item_exchange_record) {

    private fun formatDate(timestampRaw: String?, label: String?): String {
        val raw = timestampRaw?.trim().orEmpty()
        // 10 位时间戳按秒处理，转换为毫秒
        val timestamp = raw.toLongOrNull()?.let { value ->
            if (raw.length == 10) value * 1000 else value
        }
        // A numeric value of any length other than 10 is used directly as milliseconds. The
        // formatted output puts the date and the time on two lines.
        if (timestamp != null) {
            val date = Date(timestamp)
            return SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss", Locale.getDefault()).format(date)
        }

        // When the timestamp is missing or not numeric, the label is used with dashes turned into
        // slashes, so "a-b-c" becomes "a/b/c"; an empty result shows "--".
        val fallback = (label ?: "")
            .replace('-', '/')
            .ifEmpty { "--" }
        return fallback
    }

    private fun formatPoints(raw: String?): String {
        val value = raw
            ?.replace(",", "")
            ?.toLongOrNull()
            ?: 0L
        // The sign is dropped, so "-1,500" is shown as 1500; unparseable input is shown as 0.
        return abs(value).toString()
    }

    override fun convert(holder: BaseViewHolder, item: CreditLogBean.CreditLogItem) {
        val remark = item.remark ?: ""
        // An empty or missing remark is shown as "会员兑换".
        holder.setText(R.id.tv_exchange_record_reward, remark.ifEmpty { "会员兑换" })
        holder.setText(R.id.tv_exchange_record_points, formatPoints(item.num))
        holder.setText(R.id.tv_exchange_record_date, formatDate(item.created_at, item.label))
    }
}
