/*
 * Feeds a banner with one ImageView page per image URL. onCreateHolder sizes and pads each view
 * once, and onBindView loads the page's URL into it through the app's image loader, rounding the
 * corners only when a radius is set.
 */
package com.solrifen.media.movecartoons.utils.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.youth.banner.adapter.BannerAdapter
import shared.media.core.base.util.ToastUtils

/**
 * The app's image banner: one image per URL. [ratio] > 0 sizes each page to width / ratio (0 fills
 * the banner); [cornerRadius] rounds the image (dp); [marginDp] insets it on every side.
 */
class BannerAdapterImp(
    private val context: Context,
    urls: List<String>,
    private val ratio: Float = 0f,
    private val cornerRadius: Double = 0.0,
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
    private val marginDp: Int = 0,
) : BannerAdapter<String, BannerAdapterImp.Holder>(urls) {

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val imageView = ImageView(context)
        /**
         * The height comes from the banner's current width: for example, 1080 px at ratio 2 gives
         * 540 px. If the banner is not yet measured, its width is 0, and so is the height.
         */
        val height = if (ratio > 0f) (parent.width / ratio).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        /**
         * Padding rather than a layout margin makes the inset, so the image shrinks inside the
         * page while the page keeps its full size.
         */
        val margin = ToastUtils.dpToPx(context, marginDp.toDouble())
        imageView.setPadding(margin, margin, margin, margin)
        imageView.scaleType = scaleType
        return Holder(imageView)
    }

    override fun onBindView(holder: Holder, data: String, position: Int, size: Int) {
        val request = ToastUtils.imageLoader(context).load(data)
        // A radius that converts to 0 px skips the transform, so the default of 0.0 loads the
        // image unrounded.
        val radius = ToastUtils.dpToPx(context, cornerRadius)
        (if (radius > 0) request.transform(RoundedCorners(radius)) else request).into(holder.imageView)
    }
}
