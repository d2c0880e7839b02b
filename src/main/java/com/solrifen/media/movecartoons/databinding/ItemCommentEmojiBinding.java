/*
 * Gives typed access to a layout whose root is a single ImageView: both inflate methods build the
 * view and pass it to bind, which wraps it, and getRoot hands that ImageView back.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemCommentEmojiBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    private ItemCommentEmojiBinding(@NonNull ImageView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ItemCommentEmojiBinding bind(@NonNull View view) {
        // A null view throws NullPointerException naming rootView; a root that is not an ImageView
        // fails the cast with ClassCastException instead.
        if (view != null) {
            return new ItemCommentEmojiBinding((ImageView) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemCommentEmojiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCommentEmojiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so its layout params apply; attaching is done by hand below,
        // so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_comment_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }
}
