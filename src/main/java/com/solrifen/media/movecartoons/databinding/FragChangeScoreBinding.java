/*
 * Wraps the layout R.layout.frag_change_score in an object holding direct references to its views.
 * The root view itself is an XRefreshLayout. The inflate overloads build the tree and hand it to
 * bind. bind resolves each child by id in order and, on the first absent one, throws with that
 * id's name. The root is exposed twice, as getRoot and as refreshLayoutChangestore, and both refer
 * to the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.solrifen.media.movecartoons.view.XRefreshLayout;
import com.solrifen.media.movecartoons.view.image.CircleImageView;

/**
 * All 16 public fields are non-null once constructed. The fields reach the constructor only from
 * bind, after its checks.
 */
public final class FragChangeScoreBinding implements ViewBinding {
    @NonNull
    private final XRefreshLayout rootView;

    @NonNull
    public final FrameLayout flUserAvatar;

    @NonNull
    public final ImageView ivPointsVip;

    @NonNull
    public final CircleImageView ivUserAvatar;

    @NonNull
    public final ImageView ivUserSex;

    @NonNull
    public final LinearLayout llExchangeSectionHeader;

    @NonNull
    public final ConstraintLayout llUserProfile;

    /**
     * Not looked up by id. bind assigns the root itself here, so this field and getRoot return the
     * same instance.
     */
    @NonNull
    public final XRefreshLayout refreshLayoutChangestore;

    @NonNull
    public final RecyclerView rvGroup;

    @NonNull
    public final TextView tvCurrentPoints;

    @NonNull
    public final TextView tvExchangeRecord;

    @NonNull
    public final TextView tvExchangeRule;

    @NonNull
    public final TextView tvPointsUserId;

    @NonNull
    public final TextView tvRole;

    @NonNull
    public final TextView tvScoreUserCurrent;

    @NonNull
    public final TextView tvTodayPoints;

    @NonNull
    public final TextView tvUserCoin;

    /**
     * Private, so bind is the only way to obtain an instance. The root arrives both as rootView
     * and as refreshLayoutChangestore.
     */
    private FragChangeScoreBinding(@NonNull XRefreshLayout rootView, @NonNull FrameLayout flUserAvatar,
            @NonNull ImageView ivPointsVip, @NonNull CircleImageView ivUserAvatar,
            @NonNull ImageView ivUserSex, @NonNull LinearLayout llExchangeSectionHeader,
            @NonNull ConstraintLayout llUserProfile, @NonNull XRefreshLayout refreshLayoutChangestore,
            @NonNull RecyclerView rvGroup, @NonNull TextView tvCurrentPoints,
            @NonNull TextView tvExchangeRecord, @NonNull TextView tvExchangeRule,
            @NonNull TextView tvPointsUserId, @NonNull TextView tvRole,
            @NonNull TextView tvScoreUserCurrent, @NonNull TextView tvTodayPoints,
            @NonNull TextView tvUserCoin) {
        this.rootView = rootView;
        this.flUserAvatar = flUserAvatar;
        this.ivPointsVip = ivPointsVip;
        this.ivUserAvatar = ivUserAvatar;
        this.ivUserSex = ivUserSex;
        this.llExchangeSectionHeader = llExchangeSectionHeader;
        this.llUserProfile = llUserProfile;
        this.refreshLayoutChangestore = refreshLayoutChangestore;
        this.rvGroup = rvGroup;
        this.tvCurrentPoints = tvCurrentPoints;
        this.tvExchangeRecord = tvExchangeRecord;
        this.tvExchangeRule = tvExchangeRule;
        this.tvPointsUserId = tvPointsUserId;
        this.tvRole = tvRole;
        this.tvScoreUserCurrent = tvScoreUserCurrent;
        this.tvTodayPoints = tvTodayPoints;
        this.tvUserCoin = tvUserCoin;
    }

    @Override
    @NonNull
    public XRefreshLayout getRoot() {
        // Returning XRefreshLayout instead of View lets callers use refresh-layout methods on the
        // root without casting.
        return rootView;
    }

    @NonNull
    public static FragChangeScoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the caller must add getRoot to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragChangeScoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; attaching is done separately
        // below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.frag_change_score, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragChangeScoreBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, so a missing one can be reported by name.
        int id;
        // Each failed lookup exits this block with id still set to the id that failed. A pass with
        // all views present returns from inside it.
        missingId: {
            id = R.id.fl_user_avatar;
            FrameLayout flUserAvatar = rootView.findViewById(id);
            if (flUserAvatar == null) {
                break missingId;
            }

            id = R.id.iv_points_vip;
            ImageView ivPointsVip = rootView.findViewById(id);
            if (ivPointsVip == null) {
                break missingId;
            }

            id = R.id.iv_user_avatar;
            // The lookup result is cast to CircleImageView on assignment, so a plain ImageView
            // under this id would throw ClassCastException instead of breaking to the missing-id
            // path.
            CircleImageView ivUserAvatar = rootView.findViewById(id);
            if (ivUserAvatar == null) {
                break missingId;
            }

            id = R.id.iv_user_sex;
            ImageView ivUserSex = rootView.findViewById(id);
            if (ivUserSex == null) {
                break missingId;
            }

            id = R.id.ll_exchange_section_header;
            LinearLayout llExchangeSectionHeader = rootView.findViewById(id);
            if (llExchangeSectionHeader == null) {
                break missingId;
            }

            id = R.id.ll_user_profile;
            ConstraintLayout llUserProfile = rootView.findViewById(id);
            if (llUserProfile == null) {
                break missingId;
            }

            // The root itself is taken here with no lookup, and id is left unchanged. If the root
            // is not an XRefreshLayout, the cast throws here, before rv_group and the later views
            // are checked.
            XRefreshLayout refreshLayoutChangestore = (XRefreshLayout) rootView;

            id = R.id.rv_group;
            RecyclerView rvGroup = rootView.findViewById(id);
            if (rvGroup == null) {
                break missingId;
            }

            id = R.id.tv_current_points;
            TextView tvCurrentPoints = rootView.findViewById(id);
            if (tvCurrentPoints == null) {
                break missingId;
            }

            id = R.id.tv_exchange_record;
            TextView tvExchangeRecord = rootView.findViewById(id);
            if (tvExchangeRecord == null) {
                break missingId;
            }

            id = R.id.tv_exchange_rule;
            TextView tvExchangeRule = rootView.findViewById(id);
            if (tvExchangeRule == null) {
                break missingId;
            }

            id = R.id.tv_points_user_id;
            TextView tvPointsUserId = rootView.findViewById(id);
            if (tvPointsUserId == null) {
                break missingId;
            }

            id = R.id.tv_role;
            TextView tvRole = rootView.findViewById(id);
            if (tvRole == null) {
                break missingId;
            }

            id = R.id.tv_score_user_current;
            TextView tvScoreUserCurrent = rootView.findViewById(id);
            if (tvScoreUserCurrent == null) {
                break missingId;
            }

            id = R.id.tv_today_points;
            TextView tvTodayPoints = rootView.findViewById(id);
            if (tvTodayPoints == null) {
                break missingId;
            }

            id = R.id.tv_user_coin;
            TextView tvUserCoin = rootView.findViewById(id);
            if (tvUserCoin == null) {
                break missingId;
            }

            // rootView is passed twice, once cast for the root and once as
            // refreshLayoutChangestore, which was cast earlier in the same block.
            return new FragChangeScoreBinding((XRefreshLayout) rootView, flUserAvatar, ivPointsVip,
                    ivUserAvatar, ivUserSex, llExchangeSectionHeader, llUserProfile,
                    refreshLayoutChangestore, rvGroup, tvCurrentPoints, tvExchangeRecord,
                    tvExchangeRule, tvPointsUserId, tvRole, tvScoreUserCurrent, tvTodayPoints,
                    tvUserCoin);
        }
        // Runs only after a break from the labeled block. id then holds the id whose lookup
        // returned null, and getResourceName converts it to its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception names only the first absent view in lookup order. For example, with
        // tv_role missing, lookups stop there and tv_score_user_current is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
