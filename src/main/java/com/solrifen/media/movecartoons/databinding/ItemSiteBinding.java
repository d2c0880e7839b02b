/*
 * Binds the item_site layout, whose root is itself a BLTextView. There are no children to find:
 * bind only checks the view for null and casts it. rootView and tv both hold that one view.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.noober.background.view.BLTextView;

import java.util.Objects;

public final class ItemSiteBinding implements ViewBinding {

    @NonNull
    private final BLTextView rootView;

    @NonNull
    public final BLTextView tv;

    private ItemSiteBinding(@NonNull BLTextView rootView, @NonNull BLTextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @NonNull
    public static ItemSiteBinding bind(@NonNull View view) {
        // This null check is the only failure path besides the cast. A null view gives
        // NullPointerException with the message "rootView".
        Objects.requireNonNull(view, "rootView");
        // A root that is not a BLTextView throws ClassCastException here.
        BLTextView tv = (BLTextView) view;
        return new ItemSiteBinding(tv, tv);
    }

    @NonNull
    public static ItemSiteBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public BLTextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSiteBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true, viewGroup must be non-null. Either way, bind gets the new
        // BLTextView, not the parent.
        View viewInflate = layoutInflater.inflate(R.layout.item_site, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
