/*
 * Shows a list of ads as a rotating banner in a frame with a close button, and stays hidden until
 * ads arrive. setAds stores the slot id, slot name and ads, shows or hides the view depending on
 * whether the list is empty, then sets up the banner's adapter, click tracking and indicator,
 * starts it and reports exposure. The close button hides the view and notifies the listener, and
 * show() only reveals it again when the stored list is non-empty.
 */
package com.solrifen.media.movecartoons.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import app.albedor.AdClickTracker
import base.media.app.core.util.clickWithDelay

import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.utils.banner.BannerAdapterImp
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.ab.jtaapm.jd.R

class CornerFloatAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val banner: Banner<*, *>
    private val ivClose: ImageView
    private var listener: Listener? = null

    private var slotId: String = "dm_floating_ad"
    private var slotName: String = "悬浮广告"

    interface Listener {
        fun onAdClick(ad: AdBean) {}
        fun onClosed() {}
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_corner_float_ad, this, true)
        banner = findViewById(R.id.banner_corner_ad)
        ivClose = findViewById(R.id.iv_corner_ad_close)

        // Starts hidden so nothing shows before setAds supplies at least one ad.
        visibility = View.GONE
        ivClose.clickWithDelay {
            hide()
            listener?.onClosed()
        }
    }

    /**
     * The click handler indexes into this list, and the adapter gets its contents mapped
     * one-to-one, so banner positions line up with it.
     */
    private var ads: List<AdBean> = emptyList()

    /**
     * Omitted slot arguments fall back to the previous values, so the id and name carry over
     * between calls. A null or empty list hides the view and skips all banner setup and tracking.
     */
    @Suppress("UNCHECKED_CAST")
    fun setAds(lifecycleOwner: LifecycleOwner, ads: List<AdBean>?, slotId: String = this.slotId, slotName: String = this.slotName) {
        this.slotId = slotId
        this.slotName = slotName
        this.ads = ads ?: emptyList()
        if (this.ads.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The banner field uses wildcard type arguments; concrete ones are needed to hand it the adapter.
        val banner = this.banner as Banner<Any?, BannerAdapter<Any?, *>>
        // Passes false for a single ad and true for two or more.
        banner.setIntercept(this.ads.size != 1)
        banner.addBannerLifecycleObserver(lifecycleOwner)
            .setAdapter(BannerAdapterImp(banner.getContext(), this.ads.map { it.content }, 0F, 99.0) as BannerAdapter<Any?, *>)
        banner.setOnBannerListener { _, position ->
            val ad = this.ads[position]
            AdClickTracker.trackClick(banner.getContext(), ad)
            listener?.onAdClick(ad)
        }
        banner.setIndicator(RectangleIndicator(banner.getContext()))
        banner.start()
        // Exposure is reported once per setAds call, after the banner has started.
        AdClickTracker.trackExposure(this.ads, this.slotId, this.slotName)
    }

    fun setListener(l: Listener?) {
        listener = l
    }

    fun show() {
        // Keeps show() from revealing an empty view, for example after a close when setAds never
        // supplied ads.
        if (ads.isEmpty()) return
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
