/*
 * Binds the R.layout.item_short_drama_banner layout, a FrameLayout holding two ImageViews and a
 * plain View. inflate builds the tree and passes its root to bind. bind finds each child by id in
 * a fixed order and returns an instance only when all three exist; otherwise it throws with the
 * first missing id.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemShortDramaBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivBanner;

    @NonNull
    public final ImageView ivBannerPlay;

    /**
     * Declared as plain View, so whatever view class the layout places under v_banner_dim
     * satisfies the lookup without a cast.
     */
    @NonNull
    public final View vBannerDim;

    private ItemShortDramaBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBanner,
            @NonNull ImageView ivBannerPlay, @NonNull View vBannerDim) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
        this.ivBannerPlay = ivBannerPlay;
        this.vBannerDim = vBannerDim;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShortDramaBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShortDramaBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the banner root itself; the
        // optional addView below attaches it afterwards.
        View root = inflater.inflate(R.layout.item_short_drama_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShortDramaBannerBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each search so that, on a break, it still holds the id that was
        // not found; for example a missing iv_banner_play leaves R.id.iv_banner_play in id.
        missingId: {
            id = R.id.iv_banner;
            ImageView ivBanner = rootView.findViewById(id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.iv_banner_play;
            ImageView ivBannerPlay = rootView.findViewById(id);
            if (ivBannerPlay == null) {
                break missingId;
            }

            id = R.id.v_banner_dim;
            View vBannerDim = rootView.findViewById(id);
            if (vBannerDim == null) {
                break missingId;
            }

            // The FrameLayout cast comes last, after all three children were found, so a wrong
            // root type shows up as ClassCastException here.
            return new ItemShortDramaBannerBinding((FrameLayout) rootView, ivBanner, ivBannerPlay, vBannerDim);
        }
        // The id is turned into its resource name so the exception message names the view rather
        // than giving a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
