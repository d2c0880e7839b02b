/*
 * Renders each exchange offer as a card: the background cycles through four drawables by list
 * position, the title shows the VIP day count, and the cost line shows the points regrouped with
 * thousands separators. Taps on the action button are reported through the adapter's child-click
 * mechanism.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.SignExchangeBean
import java.text.DecimalFormat

/**
 * 签到兑换卡片列表适配器。
 */
class ExchangeCardAdapter(layoutResId: Int = R.layout.item_exchange_card) :
    BaseQuickAdapter<SignExchangeBean.ExchangeItem, BaseViewHolder>(layoutResId) {

    /**
     * 按列表位置循环使用的 4 套卡片背景。
     */
    private val cardBackgrounds = intArrayOf(
        R.drawable.img_jfdh_vip1,
        R.drawable.img_jfdh_vip2,
        R.drawable.img_jfdh_vip3,
        R.drawable.img_jfdh_vip4
    )

    init {
        // Registering the action view here lets a child-click listener set on this adapter receive
        // its taps; convert attaches no listener of its own.
        addChildClickViewIds(R.id.tv_exchange_action)
    }

    /**
     * Commas are stripped before parsing, so grouped input such as "1,200" reads as 1200 and is
     * shown as "1,200" again; null, non-numeric or out-of-Int-range text becomes 0.
     */
    private fun formatPoints(points: String?): String {
        val intPoints = points
            ?.replace(",", "")
            ?.toIntOrNull()
            ?: 0

        return DecimalFormat("#,###").format(intPoints)
    }

    override fun convert(holder: BaseViewHolder, item: SignExchangeBean.ExchangeItem) {
        val cardView = holder.getView<ConstraintLayout>(R.id.ll_exchange_card)
        // The position modulo 4 picks the background, so rows 0 to 3 get vip1 to vip4 and row 5
        // gets vip2 again.
        val bgRes = cardBackgrounds[holder.bindingAdapterPosition % cardBackgrounds.size]
        cardView.setBackgroundResource(bgRes)

        // A null or empty day count is shown as "0天VIP会员".
        val days = item.vip_days?.takeIf { it.isNotEmpty() } ?: "0"
        holder.setText(R.id.tv_exchange_title, "${days}天VIP会员")
        holder.setText(R.id.tv_exchange_points, "${formatPoints(item.required_points)}积分兑换")

        val tvAction = holder.getView<TextView>(R.id.tv_exchange_action)
        val enabled = true
        tvAction.isEnabled = enabled
    }
}
