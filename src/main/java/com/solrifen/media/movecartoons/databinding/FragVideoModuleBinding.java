/*
 * Binds the frag_video_module layout: a FrameLayout root holding a classic ViewPager with a
 * SlidingTabLayout, a top FrameLayout, a search ImageView, and a group of four views whose ids are
 * prefixed red_packet_rain. inflate creates the tree and bind resolves all eight ids in field
 * order. Any missing id ends bind with a NullPointerException that names it, so a constructed
 * binding never holds a null view.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ab.jtaapm.jd.R;
import com.flyco.tablayout.SlidingTabLayout;

public final class FragVideoModuleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnRedPacketRainClose;

    @NonNull
    public final ImageView ivDouyinSearch;

    @NonNull
    public final ImageView ivRedPacketRainEntry;

    @NonNull
    public final FrameLayout redPacketRainEntry;

    @NonNull
    public final TextView tvRedPacketRainEntry;

    /**
     * This is androidx.viewpager.widget.ViewPager, which takes a PagerAdapter, not the ViewPager2
     * used in the home binding. Code driving it must use that adapter type.
     */
    @NonNull
    public final ViewPager videoModulePager;

    /**
     * SlidingTabLayout comes from the flyco tablayout library. Its pairing with the pager is left
     * to the code using this binding.
     */
    @NonNull
    public final SlidingTabLayout videoModuleTabs;

    @NonNull
    public final FrameLayout videoModuleTop;

    /**
     * Private, so instances come only from bind after every lookup has passed. Each ImageView and
     * FrameLayout argument must go in its own slot, because the compiler can't catch a swap of two
     * views of the same type.
     */
    private FragVideoModuleBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnRedPacketRainClose,
            @NonNull ImageView ivDouyinSearch, @NonNull ImageView ivRedPacketRainEntry,
            @NonNull FrameLayout redPacketRainEntry, @NonNull TextView tvRedPacketRainEntry,
            @NonNull ViewPager videoModulePager, @NonNull SlidingTabLayout videoModuleTabs,
            @NonNull FrameLayout videoModuleTop) {
        this.rootView = rootView;
        this.btnRedPacketRainClose = btnRedPacketRainClose;
        this.ivDouyinSearch = ivDouyinSearch;
        this.ivRedPacketRainEntry = ivRedPacketRainEntry;
        this.redPacketRainEntry = redPacketRainEntry;
        this.tvRedPacketRainEntry = tvRedPacketRainEntry;
        this.videoModulePager = videoModulePager;
        this.videoModuleTabs = videoModuleTabs;
        this.videoModuleTop = videoModuleTop;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragVideoModuleBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and never attaches, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragVideoModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens by hand below and needs
        // parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.frag_video_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragVideoModuleBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so a break leaves it on the failing id. If
        // red_packet_rain_entry and video_module_top were both missing, only red_packet_rain_entry
        // would be reported.
        missingId: {
            id = R.id.btn_red_packet_rain_close;
            ImageView btnRedPacketRainClose = rootView.findViewById(id);
            if (btnRedPacketRainClose == null) {
                break missingId;
            }

            id = R.id.iv_douyin_search;
            ImageView ivDouyinSearch = rootView.findViewById(id);
            if (ivDouyinSearch == null) {
                break missingId;
            }

            id = R.id.iv_red_packet_rain_entry;
            ImageView ivRedPacketRainEntry = rootView.findViewById(id);
            if (ivRedPacketRainEntry == null) {
                break missingId;
            }

            id = R.id.red_packet_rain_entry;
            FrameLayout redPacketRainEntry = rootView.findViewById(id);
            if (redPacketRainEntry == null) {
                break missingId;
            }

            id = R.id.tv_red_packet_rain_entry;
            TextView tvRedPacketRainEntry = rootView.findViewById(id);
            if (tvRedPacketRainEntry == null) {
                break missingId;
            }

            id = R.id.video_module_pager;
            ViewPager videoModulePager = rootView.findViewById(id);
            if (videoModulePager == null) {
                break missingId;
            }

            id = R.id.video_module_tabs;
            SlidingTabLayout videoModuleTabs = rootView.findViewById(id);
            if (videoModuleTabs == null) {
                break missingId;
            }

            id = R.id.video_module_top;
            FrameLayout videoModuleTop = rootView.findViewById(id);
            if (videoModuleTop == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top element is not a
            // FrameLayout.
            return new FragVideoModuleBinding((FrameLayout) rootView, btnRedPacketRainClose,
                    ivDouyinSearch, ivRedPacketRainEntry, redPacketRainEntry, tvRedPacketRainEntry,
                    videoModulePager, videoModuleTabs, videoModuleTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
