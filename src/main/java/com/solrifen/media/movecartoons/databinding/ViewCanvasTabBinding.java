/*
 * Wraps the view_canvas_tab layout, whose root view is itself a CommonTabLayout, in a binding
 * object. bind casts the given view and stores it twice, and both inflate overloads inflate the
 * layout first and then go through bind.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.flyco.tablayout.CommonTabLayout;

import java.util.Objects;

public final class ViewCanvasTabBinding implements ViewBinding {

    @NonNull
    public final CommonTabLayout tabLayout;

    @NonNull
    private final CommonTabLayout rootView;

    /**
     * Private, so bind is the only way to get an instance, and both fields are set from its
     * checked argument.
     */
    private ViewCanvasTabBinding(@NonNull CommonTabLayout rootView, @NonNull CommonTabLayout tabLayout) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
    }

    @NonNull
    public static ViewCanvasTabBinding bind(@NonNull View view) {

        // bind looks up no children: a null view fails here with the message "rootView", and a
        // view of another type fails at the cast below with ClassCastException.
        Objects.requireNonNull(view, "rootView");
        CommonTabLayout commonTabLayout = (CommonTabLayout) view;
        // The same object is passed as root and as tabLayout, so getRoot() and tabLayout always
        // return one view.
        return new ViewCanvasTabBinding(commonTabLayout, commonTabLayout);

    }

    @NonNull
    public static ViewCanvasTabBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the layout_* attributes on the layout's root are not resolved against
        // any container.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewCanvasTabBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation always passes false so that the inflated root comes back rather than the
        // parent. It is then added by hand when attachToParent is true, and in that case viewGroup
        // must be non-null or addView throws NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.view_canvas_tab, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CommonTabLayout getRoot() {
        return this.rootView;
    }
}
