/*
 * Binds the R.layout.item_short_drama_episode layout, a FrameLayout holding an ImageView and two
 * TextViews. Both inflate overloads build the tree and pass its root to bind. bind finds the three
 * views by id in order and returns an instance with every field set, or throws a
 * NullPointerException naming the first view it could not find.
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

import com.ab.jtaapm.jd.R;

public final class ItemShortDramaEpisodeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Looked up first in bind, so if this view is absent the exception names iv_episode_playing
     * even when the TextViews are missing too.
     */
    @NonNull
    public final ImageView ivEpisodePlaying;

    @NonNull
    public final TextView tvEpisode;

    @NonNull
    public final TextView tvEpisodeBadge;

    private ItemShortDramaEpisodeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEpisodePlaying,
            @NonNull TextView tvEpisode, @NonNull TextView tvEpisodeBadge) {
        this.rootView = rootView;
        this.ivEpisodePlaying = ivEpisodePlaying;
        this.tvEpisode = tvEpisode;
        this.tvEpisodeBadge = tvEpisodeBadge;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShortDramaEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShortDramaEpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the episode root; any attaching
        // happens through the addView below.
        View root = inflater.inflate(R.layout.item_short_drama_episode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShortDramaEpisodeBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives all three null checks one exit, with id holding the id of the
        // view that was not found.
        missingId: {
            id = R.id.iv_episode_playing;
            ImageView ivEpisodePlaying = rootView.findViewById(id);
            if (ivEpisodePlaying == null) {
                break missingId;
            }

            id = R.id.tv_episode;
            TextView tvEpisode = rootView.findViewById(id);
            if (tvEpisode == null) {
                break missingId;
            }

            id = R.id.tv_episode_badge;
            TextView tvEpisodeBadge = rootView.findViewById(id);
            if (tvEpisodeBadge == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the FrameLayout cast then throws
            // ClassCastException if the root is another type.
            return new ItemShortDramaEpisodeBinding((FrameLayout) rootView, ivEpisodePlaying, tvEpisode, tvEpisodeBadge);
        }
        // For example, if tv_episode_badge is absent, id still holds R.id.tv_episode_badge and its
        // resource name becomes the end of the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
