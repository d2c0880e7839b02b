/*
 * Page adapter for a banner carousel. The anchor list goes to the BannerAdapter base, which calls
 * onCreateHolder and onBindView for each page. Each page loads a cover image, a fixed live-status
 * icon, the status text with a fallback, the name, and the viewer count shortened by
 * formatViewers. Clicks pass the page's bean to onClick.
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
import com.youth.banner.adapter.BannerAdapter
import java.util.Locale

/**
 * "真人直播"页顶部条幅轮播 Adapter：封面、直播标签、昵称与观看人数。
 */
class RealLiveCarouselAdapter(
    private val context: Context,
    anchors: List<RealLiveAnchorBean>,
    private val onClick: (RealLiveAnchorBean) -> Unit = {}
) : BannerAdapter<RealLiveAnchorBean, RealLiveCarouselAdapter.CarouselVH>(anchors) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CarouselVH {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_rl_carousel_card, parent, false)
        return CarouselVH(view)
    }

    override fun onBindView(
        holder: CarouselVH,
        data: RealLiveAnchorBean,
        position: Int,
        size: Int
    ) {
        // An empty img becomes null before loading, as in the ad card adapter.
        ToastUtils.imageLoader(context)
            .load(data.img.takeIf { it.isNotEmpty() })
            .centerCrop()
            .into(holder.ivCover)

        // The same drawable is loaded on every bind, whatever the data contains.
        ToastUtils.imageLoader(context)
            .load(R.drawable.img_live_status)
            .into(holder.ivLiveIcon)

        // Only a null status_text falls back; an empty string is shown as blank.
        holder.tvLive.text = data.status_text ?: "直播中"
        holder.tvName.text = data.name
        // For example, 12345 viewers display as "1.2w".
        holder.tvViewers.text = formatViewers(data.viewers)

        holder.itemView.setOnClickListener { onClick(data) }
    }

    /** 条幅封面 ViewHolder。 */
    class CarouselVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.iv_carousel_cover)
        val ivLiveIcon: ImageView = view.findViewById(R.id.iv_carousel_live_icon)
        val tvLive: TextView = view.findViewById(R.id.tv_carousel_live)
        val tvName: TextView = view.findViewById(R.id.tv_carousel_name)
        val tvViewers: TextView = view.findViewById(R.id.tv_carousel_viewers)
    }

    /** 观看人数格式化：1234 → "1234"；12345 → "1.2w"。 */
    private fun formatViewers(viewers: Int): String {
        // At 10,000 and above the count is divided by 10,000 and shown with one decimal: 12345
        // gives "1.2w" and 19999 rounds to "2.0w". The default locale can make the separator a
        // comma, as in "1,2w".
        return if (viewers >= 10_000) {
            "${"%.1f".format(Locale.getDefault(), viewers / 10_000f)}w"
        } else {
            // Counts below 10,000, including zero and negatives, are shown as plain digits.
            viewers.toString()
        }
    }
}
