/*
 * Binds the item_single_choose layout, whose FrameLayout root doubles as the container and holds a
 * content TextView. bind casts the root, finds tv_content, and stores the root in both rootView
 * and frContainer.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemSingleChooseBinding implements ViewBinding {

    @NonNull
    public final FrameLayout frContainer;

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvContent;

    private ItemSingleChooseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frContainer, @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.frContainer = frContainer;
        this.tvContent = tvContent;
    }

    @NonNull
    public static ItemSingleChooseBinding bind(@NonNull View view) {
        // The root is cast before the child lookup. A root of another type throws
        // ClassCastException even when tv_content exists.
        FrameLayout frContainer = (FrameLayout) view;
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        if (tvContent != null) {
            // The same FrameLayout goes into both root parameters, so frContainer and getRoot()
            // always return one object. Changing one changes the other.
            return new ItemSingleChooseBinding(frContainer, frContainer, tvContent);
        }
        // Thrown only when tv_content is not in the tree under the root.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_content)));
    }

    @NonNull
    public static ItemSingleChooseBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSingleChooseBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // bind receives the freshly inflated root in every case, because inflation never attaches
        // it to the parent.
        View viewInflate = layoutInflater.inflate(R.layout.item_single_choose, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
