/*
 * Gives typed access to the item_share_tips layout: its LinearLayout root and one TextView with ID
 * tv. Inflating and binding work as in the other item bindings: the inflate overloads build the
 * tree, and bind finds the child, casts the root and keeps both.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemShareTipsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tv;

    private ItemShareTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @NonNull
    public static ItemShareTipsBinding bind(@NonNull View view) {
        TextView tv = (TextView) view.findViewById(R.id.tv);
        if (tv != null) {
            // The root is cast only after the child is found. A layout whose root is not a
            // LinearLayout fails here with ClassCastException.
            return new ItemShareTipsBinding((LinearLayout) view, tv);
        }
        // The resource name is resolved only on failure, so a successful bind makes no extra
        // resource lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv)));
    }

    @NonNull
    public static ItemShareTipsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemShareTipsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The view is never attached during inflation, so bind always receives the new layout root
        // rather than the parent. When attachToParent is true, viewGroup must not be null.
        View viewInflate = layoutInflater.inflate(R.layout.item_share_tips, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
