/*
 * Binds the R.layout.item_recharge_product layout, whose root is a FrameLayout, to three
 * TextViews. inflate builds the tree and passes its root to bind. bind finds each TextView by id
 * and throws a NullPointerException that names the first one missing.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemRechargeProductBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the root to it; a layout whose root is another type
     * fails that cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvRechargeAmount;

    @NonNull
    public final TextView tvRechargeBadge;

    @NonNull
    public final TextView tvRechargePrice;

    private ItemRechargeProductBinding(@NonNull FrameLayout rootView, @NonNull TextView tvRechargeAmount,
            @NonNull TextView tvRechargeBadge, @NonNull TextView tvRechargePrice) {
        this.rootView = rootView;
        this.tvRechargeAmount = tvRechargeAmount;
        this.tvRechargeBadge = tvRechargeBadge;
        this.tvRechargePrice = tvRechargePrice;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRechargeProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRechargeProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so layout params come from parent but the returned view is
        // the new root; a true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_recharge_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRechargeProductBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to a single throw site, with id holding
        // the id that was not found.
        missingId: {
            id = R.id.tv_recharge_amount;
            TextView tvRechargeAmount = rootView.findViewById(id);
            if (tvRechargeAmount == null) {
                break missingId;
            }

            id = R.id.tv_recharge_badge;
            TextView tvRechargeBadge = rootView.findViewById(id);
            if (tvRechargeBadge == null) {
                break missingId;
            }

            id = R.id.tv_recharge_price;
            TextView tvRechargePrice = rootView.findViewById(id);
            if (tvRechargePrice == null) {
                break missingId;
            }

            // Reached only when all three TextViews were found, so none of the final fields is
            // null.
            return new ItemRechargeProductBinding((FrameLayout) rootView, tvRechargeAmount, tvRechargeBadge,
                    tvRechargePrice);
        }
        // Builds the message from the resource name, for example ending in id/tv_recharge_badge,
        // so the missing view is named rather than shown as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
