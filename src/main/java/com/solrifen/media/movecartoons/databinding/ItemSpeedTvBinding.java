/*
 * Binds the item_speed_tv layout, which has a single BLTextView as its root. bind does no child
 * lookup; it validates and casts the root and returns a binding where tv and getRoot() are the
 * same view.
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

public final class ItemSpeedTvBinding implements ViewBinding {

    @NonNull
    private final BLTextView rootView;

    @NonNull
    public final BLTextView tv;

    private ItemSpeedTvBinding(@NonNull BLTextView rootView, @NonNull BLTextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @NonNull
    public static ItemSpeedTvBinding bind(@NonNull View view) {
        // No missing-child error exists for this layout. The only checks are this null test and
        // the cast that follows.
        Objects.requireNonNull(view, "rootView");
        BLTextView tv = (BLTextView) view;
        // Passing the same object twice keeps tv and rootView identical, so callers may use either
        // field.
        return new ItemSpeedTvBinding(tv, tv);
    }

    @NonNull
    public static ItemSpeedTvBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public BLTextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSpeedTvBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent gives LayoutParams to the new view. Attaching is optional and done by hand,
        // and it needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_speed_tv, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
