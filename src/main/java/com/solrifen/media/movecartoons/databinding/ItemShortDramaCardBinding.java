/*
 * Binds the R.layout.item_short_drama_card layout, whose root is a ConstraintLayout, to a cover
 * image, a LinearLayout and five TextViews. inflate builds the tree and passes its root to bind.
 * bind first casts the root, then looks up the seven children in order, and either returns a
 * filled instance or throws naming the first missing id. itemParent and rootView are the same
 * object, since the root itself plays that part.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemShortDramaCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same ConstraintLayout as rootView, assigned from the cast root in bind, so it is public
     * access to the root under a second name.
     */
    @NonNull
    public final ConstraintLayout itemParent;

    /**
     * Typed as the Material ShapeableImageView, so the view under iv_cover must be that class or a
     * subclass for the generic findViewById assignment to hold.
     */
    @NonNull
    public final ShapeableImageView ivCover;

    @NonNull
    public final LinearLayout llHeat;

    @NonNull
    public final TextView tvBadge;

    @NonNull
    public final TextView tvEpisodes;

    @NonNull
    public final TextView tvHeat;

    @NonNull
    public final TextView tvTag;

    @NonNull
    public final TextView tvTitle;

    private ItemShortDramaCardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout itemParent,
            @NonNull ShapeableImageView ivCover, @NonNull LinearLayout llHeat, @NonNull TextView tvBadge,
            @NonNull TextView tvEpisodes, @NonNull TextView tvHeat, @NonNull TextView tvTag,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.itemParent = itemParent;
        this.ivCover = ivCover;
        this.llHeat = llHeat;
        this.tvBadge = tvBadge;
        this.tvEpisodes = tvEpisodes;
        this.tvHeat = tvHeat;
        this.tvTag = tvTag;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShortDramaCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShortDramaCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent lends layout params during inflation but the root is attached only by the
        // explicit addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_short_drama_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShortDramaCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup and sets no id, so a root that is not a
            // ConstraintLayout fails at once with ClassCastException, never with the missing-view
            // message.
            ConstraintLayout itemParent = (ConstraintLayout) rootView;

            // From here each step records its id before searching; a null result breaks out with
            // id naming that view, for example R.id.tv_heat if every view before it was found.
            id = R.id.iv_cover;
            ShapeableImageView ivCover = rootView.findViewById(id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.ll_heat;
            LinearLayout llHeat = rootView.findViewById(id);
            if (llHeat == null) {
                break missingId;
            }

            id = R.id.tv_badge;
            TextView tvBadge = rootView.findViewById(id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tv_episodes;
            TextView tvEpisodes = rootView.findViewById(id);
            if (tvEpisodes == null) {
                break missingId;
            }

            id = R.id.tv_heat;
            TextView tvHeat = rootView.findViewById(id);
            if (tvHeat == null) {
                break missingId;
            }

            id = R.id.tv_tag;
            TextView tvTag = rootView.findViewById(id);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView parameter; both parameters receive
            // the same object.
            return new ItemShortDramaCardBinding((ConstraintLayout) rootView, itemParent, ivCover, llHeat, tvBadge,
                    tvEpisodes, tvHeat, tvTag, tvTitle);
        }
        // Reached only through a break, so id always holds one of the seven child ids checked
        // above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
