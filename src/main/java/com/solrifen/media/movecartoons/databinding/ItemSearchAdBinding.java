/*
 * Binds the R.layout.item_search_ad layout to an ImageView and a title TextView under a
 * LinearLayout root. Both inflate overloads build the tree and pass its root to bind. bind finds
 * the two views in order and either returns a filled instance or throws.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemSearchAdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivSearchAd;

    @NonNull
    public final TextView tvSearchAdTitle;

    private ItemSearchAdBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSearchAd,
            @NonNull TextView tvSearchAdTitle) {
        this.rootView = rootView;
        this.ivSearchAd = ivSearchAd;
        this.tvSearchAdTitle = tvSearchAdTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchAdBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach, which leaves the root without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params during inflation; attaching is a separate
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_search_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchAdBinding bind(@NonNull View rootView) {
        int id;
        // The ImageView is looked up first, so if both views are absent the exception names
        // iv_search_ad.
        missingId: {
            id = R.id.iv_search_ad;
            ImageView ivSearchAd = rootView.findViewById(id);
            if (ivSearchAd == null) {
                break missingId;
            }

            id = R.id.tv_search_ad_title;
            TextView tvSearchAdTitle = rootView.findViewById(id);
            if (tvSearchAdTitle == null) {
                break missingId;
            }

            // The cast runs after both lookups, so a root that is not a LinearLayout throws
            // ClassCastException instead of the missing-view error.
            return new ItemSearchAdBinding((LinearLayout) rootView, ivSearchAd, tvSearchAdTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
