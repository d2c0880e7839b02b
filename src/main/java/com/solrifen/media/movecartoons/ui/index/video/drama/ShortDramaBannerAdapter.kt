package com.solrifen.media.movecartoons.ui.index.video.drama

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import b.a.a.a.a.n1
import b.g.a.h
import b.y.b.c.b_2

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
        // The outline only clips the item's content because clipToOutline is set on the next line.
        view.outlineProvider = n1(11.0)
        view.clipToOutline = true
        // The play icon gets its playSize once per created holder, not on every bind.
        view.findViewById<View>(R.id.iv_banner_play).let { play ->
            val lp = play.layoutParams
            lp.width = playSize
            lp.height = playSize
            play.layoutParams = lp
        }
        return Holder(view)
    }

    /**
     * A blank img_banner or img_x counts as missing; img_y is passed on as is, even when blank or
     * null.
     */
    override fun onBindView(holder: Holder, data: VideoItemBean, position: Int, size: Int) {
        // 优先用 banner 图；没有时依次回退 img_x、img_y
        val bannerUrl = data.img_banner?.takeUnless { it.isBlank() }
        when {
            bannerUrl != null -> {
                val request: h = b.p.a.h.R1(holder.image).c()
                request.a0(bannerUrl)
                (request as b_2).p0().U(holder.image)
            }
            else -> b.p.a.h.R1(holder.image)
                .s(data.img_x?.takeUnless { it.isBlank() } ?: data.img_y)
                .m0()
                .U(holder.image)
        }
    }
}
