/*
 * Binds the R.layout.item_short_drama_episode_segment layout to a TextView and a plain indicator
 * View under a LinearLayout root. inflate builds the tree and passes its root to bind. bind looks
 * up both views in order and returns an instance only when both are found; otherwise it throws
 * with the missing view's resource name.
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

public final class ItemShortDramaEpisodeSegmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSegment;

    /**
     * Bound as a plain View, so any view class under v_segment_indicator passes the lookup.
     */
    @NonNull
    public final View vSegmentIndicator;

    private ItemShortDramaEpisodeSegmentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSegment,
            @NonNull View vSegmentIndicator) {
        this.rootView = rootView;
        this.tvSegment = tvSegment;
        this.vSegmentIndicator = vSegmentIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShortDramaEpisodeSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShortDramaEpisodeSegmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, supplies layout params only; attaching is the separate addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_short_drama_episode_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShortDramaEpisodeSegmentBinding bind(@NonNull View rootView) {
        int id;
        // tv_segment is checked before v_segment_indicator, so when both are missing the message
        // names tv_segment.
        missingId: {
            id = R.id.tv_segment;
            TextView tvSegment = rootView.findViewById(id);
            if (tvSegment == null) {
                break missingId;
            }

            id = R.id.v_segment_indicator;
            View vSegmentIndicator = rootView.findViewById(id);
            if (vSegmentIndicator == null) {
                break missingId;
            }

            // Both views were found by this point; the cast then requires the root to be a
            // LinearLayout and throws ClassCastException otherwise.
            return new ItemShortDramaEpisodeSegmentBinding((LinearLayout) rootView, tvSegment, vSegmentIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
