/*
 * Gives typed access to the item_share_link layout: its LinearLayout root and the tv_name TextView
 * inside it. Both inflate overloads build the view tree and pass it to bind, which finds the child
 * and stores both views in final fields.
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

public final class ItemShareLinkBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    private ItemShareLinkBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemShareLinkBinding bind(@NonNull View view) {
        // findViewById searches the given view and all its descendants, so tv_name may sit at any
        // depth under the root.
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        if (tvName != null) {
            return new ItemShareLinkBinding((LinearLayout) view, tvName);
        }
        // Reached only when tv_name is absent, so the failure names the missing ID instead of a
        // bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_name)));
    }

    @NonNull
    public static ItemShareLinkBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemShareLinkBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so its LayoutParams apply to the new root, but attaching is done by
        // hand below. Passing attachToParent true with a null viewGroup throws
        // NullPointerException at addView.
        View viewInflate = layoutInflater.inflate(R.layout.item_share_link, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
