/*
 * Binds the item_show_flavor_hor layout, whose LinearLayout root holds a delete ImageView and a
 * name TextView. bind looks up the children in a fixed order and records the ID being checked in
 * missingId, so the exception names the first child that is absent. The root is exposed twice, as
 * rootView and as llParent.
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

public final class ItemShowFlavorHorBinding implements ViewBinding {

    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final LinearLayout llParent;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    private ItemShowFlavorHorBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDel, @NonNull LinearLayout llParent, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivDel = ivDel;
        this.llParent = llParent;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemShowFlavorHorBinding bind(@NonNull View view) {
        // missingId starts at iv_del, so a failed first lookup reports iv_del. It changes to
        // tv_name only after iv_del is found. If both are missing, the message names iv_del.
        int missingId = R.id.iv_del;
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        if (ivDel != null) {
            // llParent is not looked up: the root itself is cast and stored, so rootView and
            // llParent refer to the same object. The cast runs before tv_name is checked, so a
            // non-LinearLayout root throws ClassCastException first.
            LinearLayout llParent = (LinearLayout) view;
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            if (tvName != null) {
                return new ItemShowFlavorHorBinding(llParent, ivDel, llParent, tvName);
            }
            missingId = R.id.tv_name;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ItemShowFlavorHorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemShowFlavorHorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation passes the parent for LayoutParams only. Attaching, when requested, happens
        // through addView before binding.
        View viewInflate = layoutInflater.inflate(R.layout.item_show_flavor_hor, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
