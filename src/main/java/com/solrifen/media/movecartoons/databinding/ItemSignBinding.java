/*
 * Binds the item_sign layout: a FrameLayout root holding a pill container, two icons, an inner
 * LinearLayout, three TextViews and a glow view. bind checks eight children one after another,
 * each nested inside the previous success. Before each lookup it stores that child's ID in
 * missingId, so the exception always names the first child found missing. Only when every lookup
 * succeeds is the root cast and the binding built. The inflate overloads create the tree and
 * delegate to bind, so all construction goes through the same checks.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemSignBinding implements ViewBinding {

    @NonNull
    public final FrameLayout flSignPill;

    @NonNull
    public final ImageView ivSignRewardIcon;

    @NonNull
    public final ImageView ivSigniconDay;

    @NonNull
    public final LinearLayout llSignitemRoot;

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvSignPoints;

    @NonNull
    public final TextView tvSignReward;

    @NonNull
    public final TextView tvSignnameDay;

    @NonNull
    public final View vSignIconGlow;

    private ItemSignBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flSignPill, @NonNull ImageView ivSignRewardIcon, @NonNull ImageView ivSigniconDay, @NonNull LinearLayout llSignitemRoot, @NonNull TextView tvSignPoints, @NonNull TextView tvSignReward, @NonNull TextView tvSignnameDay, @NonNull View vSignIconGlow) {
        this.rootView = rootView;
        this.flSignPill = flSignPill;
        this.ivSignRewardIcon = ivSignRewardIcon;
        this.ivSigniconDay = ivSigniconDay;
        this.llSignitemRoot = llSignitemRoot;
        this.tvSignPoints = tvSignPoints;
        this.tvSignReward = tvSignReward;
        this.tvSignnameDay = tvSignnameDay;
        this.vSignIconGlow = vSignIconGlow;
    }

    @NonNull
    public static ItemSignBinding bind(@NonNull View view) {
        // missingId always holds the ID of the lookup in progress. Example: if fl_sign_pill and
        // iv_sign_reward_icon exist but iv_signicon_day does not, missingId is iv_signicon_day
        // when control falls to the throw.
        int missingId = R.id.fl_sign_pill;
        FrameLayout flSignPill = (FrameLayout) view.findViewById(R.id.fl_sign_pill);
        if (flSignPill != null) {
            missingId = R.id.iv_sign_reward_icon;
            ImageView ivSignRewardIcon = (ImageView) view.findViewById(R.id.iv_sign_reward_icon);
            if (ivSignRewardIcon != null) {
                missingId = R.id.iv_signicon_day;
                ImageView ivSigniconDay = (ImageView) view.findViewById(R.id.iv_signicon_day);
                if (ivSigniconDay != null) {
                    missingId = R.id.ll_signitem_root;
                    // Unlike a root reused as a field, ll_signitem_root is a real descendant found
                    // by ID. llSignitemRoot and rootView are different views.
                    LinearLayout llSignitemRoot = (LinearLayout) view.findViewById(R.id.ll_signitem_root);
                    if (llSignitemRoot != null) {
                        missingId = R.id.tv_sign_points;
                        TextView tvSignPoints = (TextView) view.findViewById(R.id.tv_sign_points);
                        if (tvSignPoints != null) {
                            missingId = R.id.tv_sign_reward;
                            TextView tvSignReward = (TextView) view.findViewById(R.id.tv_sign_reward);
                            if (tvSignReward != null) {
                                missingId = R.id.tv_signname_day;
                                TextView tvSignnameDay = (TextView) view.findViewById(R.id.tv_signname_day);
                                if (tvSignnameDay != null) {
                                    missingId = R.id.v_sign_icon_glow;
                                    // The glow child is fetched as a plain View with no cast, so
                                    // any widget type with this ID is accepted.
                                    View vSignIconGlow = view.findViewById(R.id.v_sign_icon_glow);
                                    if (vSignIconGlow != null) {
                                        // The root cast to FrameLayout happens last, after all
                                        // children are found. A root of another type fails with
                                        // ClassCastException, not with the missing-view message.
                                        return new ItemSignBinding((FrameLayout) view, flSignPill, ivSignRewardIcon, ivSigniconDay, llSignitemRoot, tvSignPoints, tvSignReward, tvSignnameDay, vSignIconGlow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A single throw serves every failed lookup; the message differs only through missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ItemSignBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSignBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // When attachToParent is true, viewGroup must be non-null or addView throws
        // NullPointerException. The returned binding's root is the new item view, not the parent.
        View viewInflate = layoutInflater.inflate(R.layout.item_sign, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
