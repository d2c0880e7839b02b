/*
 * Binds the view_corner_float_ad layout, whose children are inflated straight into a caller-given
 * parent. bind finds the banner and the close button by ID, throws naming the first one missing,
 * and keeps the searched view as root. Because of this, after inflate the binding's root is the
 * caller's parent.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.youth.banner.Banner;

import java.util.Objects;

public final class ViewCornerFloatAdBinding implements ViewBinding {

    /**
     * Holds whatever view bind received. After inflate this is the caller's viewGroup, a container
     * this layout does not own.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Banner bannerCornerAd;

    @NonNull
    public final ImageView ivCornerAdClose;

    private ViewCornerFloatAdBinding(@NonNull View rootView, @NonNull Banner bannerCornerAd, @NonNull ImageView ivCornerAdClose) {
        this.rootView = rootView;
        this.bannerCornerAd = bannerCornerAd;
        this.ivCornerAdClose = ivCornerAdClose;
    }

    @NonNull
    public static ViewCornerFloatAdBinding bind(@NonNull View view) {
        // Same missing-ID tracking as the other bindings: the ID is recorded before each lookup,
        // so the exception names the first absent child.
        int missingId = R.id.banner_corner_ad;
        Banner banner = (Banner) view.findViewById(R.id.banner_corner_ad);
        if (banner != null) {
            missingId = R.id.iv_corner_ad_close;
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_corner_ad_close);
            if (imageView != null) {
                return new ViewCornerFloatAdBinding(view, banner, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    // The layout is a <merge> root, so it is always inflated into the given parent.
    @NonNull
    public static ViewCornerFloatAdBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A null parent fails immediately with the message "parent", before any inflation is
        // attempted.
        Objects.requireNonNull(viewGroup, "parent");
        // The two-argument inflate attaches the layout's children to viewGroup. That is why bind
        // is then run on viewGroup itself rather than on the method's return value.
        layoutInflater.inflate(R.layout.view_corner_float_ad, viewGroup);
        return bind(viewGroup);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
