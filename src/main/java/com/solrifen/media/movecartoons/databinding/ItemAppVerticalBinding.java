/*
 * Wraps an inflated item_app_vertical view, holding its root LinearLayout, the icon ImageView and
 * the name TextView. bind is the only way to create one, because the constructor is private.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

/** Binding for R.layout.item_app_vertical: an ad's icon above its name. */
public final class ItemAppVerticalBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final TextView txtName;

    private ItemAppVerticalBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon, @NonNull TextView txtName) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.txtName = txtName;
    }

    @NonNull
    public static ItemAppVerticalBinding bind(@NonNull View view) {
        // The given view must be the layout's root LinearLayout, or the cast fails. The icon and
        // name are looked up beneath it by id.
        return new ItemAppVerticalBinding((LinearLayout) view,
                (ImageView) view.findViewById(R.id.img_icon), (TextView) view.findViewById(R.id.txt_name));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout that bind received.
        return this.rootView;
    }
}
