/*
 * Binds the item_sign_detail layout: a LinearLayout root with four TextViews for coin value, date,
 * name and points, plus a divider view. bind looks up the five children in the order of its
 * constructor's parameters. Before each lookup it sets missingId, so the thrown message names the
 * first child that cannot be found. The inflate overloads only create the tree and then go through
 * bind.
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

public final class ItemSignDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvSignDetailCoinValue;

    @NonNull
    public final TextView tvSignDetailDate;

    @NonNull
    public final TextView tvSignDetailName;

    @NonNull
    public final TextView tvSignDetailPointsValue;

    @NonNull
    public final View viewSignDetailDivider;

    private ItemSignDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSignDetailCoinValue, @NonNull TextView tvSignDetailDate, @NonNull TextView tvSignDetailName, @NonNull TextView tvSignDetailPointsValue, @NonNull View viewSignDetailDivider) {
        this.rootView = rootView;
        this.tvSignDetailCoinValue = tvSignDetailCoinValue;
        this.tvSignDetailDate = tvSignDetailDate;
        this.tvSignDetailName = tvSignDetailName;
        this.tvSignDetailPointsValue = tvSignDetailPointsValue;
        this.viewSignDetailDivider = viewSignDetailDivider;
    }

    @NonNull
    public static ItemSignDetailBinding bind(@NonNull View view) {
        // The lookup order fixes which ID is reported when several children are missing. Example:
        // with both the date and the divider absent, the date's ID is reported, because the nested
        // checks stop at the first null.
        int missingId = R.id.tv_sign_detail_coin_value;
        TextView tvSignDetailCoinValue = (TextView) view.findViewById(R.id.tv_sign_detail_coin_value);
        if (tvSignDetailCoinValue != null) {
            missingId = R.id.tv_sign_detail_date;
            TextView tvSignDetailDate = (TextView) view.findViewById(R.id.tv_sign_detail_date);
            if (tvSignDetailDate != null) {
                missingId = R.id.tv_sign_detail_name;
                TextView tvSignDetailName = (TextView) view.findViewById(R.id.tv_sign_detail_name);
                if (tvSignDetailName != null) {
                    missingId = R.id.tv_sign_detail_points_value;
                    TextView tvSignDetailPointsValue = (TextView) view.findViewById(R.id.tv_sign_detail_points_value);
                    if (tvSignDetailPointsValue != null) {
                        missingId = R.id.view_sign_detail_divider;
                        // The divider is kept as a plain View with no cast, so its widget type in
                        // the layout does not matter to the binding.
                        View viewSignDetailDivider = view.findViewById(R.id.view_sign_detail_divider);
                        if (viewSignDetailDivider != null) {
                            // The root is cast only here, after all five children are found. A
                            // non-LinearLayout root raises ClassCastException at this point.
                            return new ItemSignDetailBinding((LinearLayout) view, tvSignDetailCoinValue, tvSignDetailDate, tvSignDetailName, tvSignDetailPointsValue, viewSignDetailDivider);
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer ID back into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @NonNull
    public static ItemSignDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSignDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent supplies LayoutParams but is not attached during inflation. attachToParent
        // true then adds the view explicitly and requires a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_sign_detail, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
