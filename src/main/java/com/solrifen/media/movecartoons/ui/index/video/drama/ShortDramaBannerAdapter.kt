/*
 * Turns short-drama items into banner pages. Each holder is created with its view clipped to a
 * rounded outline and a square play icon of playSize. Each bind loads one image URL into the
 * holder, cropped to fill.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.albedor.RoundOutlineProvider
import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.youth.banner.adapter.BannerAdapter

class ShortDramaBannerAdapter(
    banners: List<VideoItemBean>,
    private val playSize: Int
) : BannerAdapter<VideoItemBean, ShortDramaBannerAdapter.Holder>(banners) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_banner)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_short_drama_banner, parent, false)
        // These are set once per created holder, so the rounding and the play-icon size carry over
        // to every item the holder is later bound to.
        view.outlineProvider = RoundOutlineProvider(11.0)
        view.clipToOutline = true
        view.findViewById<View>(R.id.iv_banner_play).let { play ->
            val lp = play.layoutParams
            lp.width = playSize
            lp.height = playSize
            play.layoutParams = lp
        }
        return Holder(view)
    }

    override fun onBindView(holder: Holder, data: VideoItemBean, position: Int, size: Int) {
        // 优先用 banner 图；没有时依次回退 img_x、img_y
        val bannerUrl = data.img_banner?.takeUnless { it.isBlank() }
        when {
            // The else branch runs when img_banner is null or blank. It uses img_x only if img_x
            // is non-blank, otherwise it passes img_y as is, even when img_y is null or blank. For
            // example, a blank img_banner and a blank img_x both fall through to img_y.
            bannerUrl != null -> ToastUtils.imageLoader(holder.image.context)
                .load(bannerUrl)
                .centerCrop()
                .into(holder.image)
            else -> ToastUtils.imageLoader(holder.image.context)
                .load(data.img_x?.takeUnless { it.isBlank() } ?: data.img_y)
                .centerCrop()
                .into(holder.image)
        }
    }
}
