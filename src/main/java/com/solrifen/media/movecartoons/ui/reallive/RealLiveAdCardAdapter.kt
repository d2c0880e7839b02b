/*
 * Binds a replaceable list of RealLiveAnchorBean to item_rl_ad_card rows, each showing an image
 * and a title. A click on a row passes that row's bean to onClick, which does nothing by default.
 * setNewData swaps the whole list and redraws every row.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.RealLiveAnchorBean

/**
 * 广告卡片 Adapter：图片 + 标题，点击回调 [onClick]。
 */
class RealLiveAdCardAdapter(
    private val context: Context,
    private var items: List<RealLiveAnchorBean>,
    private val onClick: (RealLiveAnchorBean) -> Unit = {}
) : RecyclerView.Adapter<RealLiveAdCardAdapter.VH>() {

    // Keeps the caller's list reference, so the caller must call this again after changing that
    // list.
    fun setNewData(newItems: List<RealLiveAnchorBean>) {
        items = newItems
        // Rebinds every row with no item animations, even if only one entry changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_rl_ad_card, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // An empty img is passed to the loader as null rather than as an empty string.
        ToastUtils.imageLoader(context)
            .load(item.img.takeIf { it.isNotEmpty() })
            .centerCrop()
            .into(holder.ivAd)

        // An empty name falls back to a placeholder title.
        holder.tvTitle.text = item.name.ifEmpty { "广告内容" }
        // The listener captures the bean bound here, so a click reports the item shown at bind
        // time.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivAd: ImageView = view.findViewById(R.id.iv_ad)
        val tvTitle: TextView = view.findViewById(R.id.tv_ad_title)
    }
}
