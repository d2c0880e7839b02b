/*
 * Holds the views of the frag_douyin_home layout: a FrameLayout root, plus a ViewPager2, a
 * FrameLayout and a CommonTabLayout found under it. Both inflate overloads end in bind. bind looks
 * up each required id in a fixed order and throws on the first one it can't find, so every
 * instance that exists holds all three views.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ab.jtaapm.jd.R;
import com.flyco.tablayout.CommonTabLayout;

public final class FragDouyinHomeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 douyinPager;

    @NonNull
    public final FrameLayout douyinState;

    @NonNull
    public final CommonTabLayout douyinTabs;

    /**
     * Private, so bind is the only way to create an instance, and its null checks are what back
     * the NonNull fields.
     */
    private FragDouyinHomeBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 douyinPager,
            @NonNull FrameLayout douyinState, @NonNull CommonTabLayout douyinTabs) {
        this.rootView = rootView;
        this.douyinPager = douyinPager;
        this.douyinState = douyinState;
        this.douyinTabs = douyinTabs;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragDouyinHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and never attaches, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragDouyinHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater build the root's layout params from it, and false keeps
        // the root detached. Attaching is done next by hand, which needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.frag_douyin_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragDouyinHomeBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the id whose view was
        // null. The exception below reports that id.
        missingId: {
            id = R.id.douyin_pager;
            ViewPager2 douyinPager = rootView.findViewById(id);
            if (douyinPager == null) {
                break missingId;
            }

            id = R.id.douyin_state;
            FrameLayout douyinState = rootView.findViewById(id);
            if (douyinState == null) {
                break missingId;
            }

            id = R.id.douyin_tabs;
            CommonTabLayout douyinTabs = rootView.findViewById(id);
            if (douyinTabs == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new FragDouyinHomeBinding((FrameLayout) rootView, douyinPager, douyinState, douyinTabs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
