/*
 * Binds the R.layout.item_new_welfare_sign layout to typed fields. Both inflate overloads build
 * the view tree and pass its root to bind. bind finds the six child views by id and either returns
 * an instance with every field set or throws. The root must be a LinearLayout, and newSignRoot is
 * that root object rather than a child, so callers read views from fields instead of searching the
 * tree again.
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

public final class ItemNewWelfareSignBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot; this is the view a caller adds to a hierarchy
     * or returns from an adapter.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView newSignAmount;

    @NonNull
    public final FrameLayout newSignCell;

    @NonNull
    public final TextView newSignDay;

    @NonNull
    public final ImageView newSignIcon;

    @NonNull
    public final ImageView newSignLock;

    @NonNull
    public final View newSignLockedScrim;

    /**
     * Points to the same LinearLayout as rootView because bind assigns the cast root to both, so
     * any change made through this field also shows through getRoot.
     */
    @NonNull
    public final LinearLayout newSignRoot;

    private ItemNewWelfareSignBinding(@NonNull LinearLayout rootView, @NonNull TextView newSignAmount,
            @NonNull FrameLayout newSignCell, @NonNull TextView newSignDay, @NonNull ImageView newSignIcon,
            @NonNull ImageView newSignLock, @NonNull View newSignLockedScrim, @NonNull LinearLayout newSignRoot) {
        this.rootView = rootView;
        this.newSignAmount = newSignAmount;
        this.newSignCell = newSignCell;
        this.newSignDay = newSignDay;
        this.newSignIcon = newSignIcon;
        this.newSignLock = newSignLock;
        this.newSignLockedScrim = newSignLockedScrim;
        this.newSignRoot = newSignRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewWelfareSignBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument overload with a null parent and no attach, so the root gets no
        // layout params from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewWelfareSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
        // params and the call returns the new root rather than the parent. A true attachToParent
        // needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.item_new_welfare_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewWelfareSignBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before searching, so breaking out leaves id naming the
        // first view not found. For example, if new_sign_amount is found but new_sign_cell is not,
        // id still holds R.id.new_sign_cell when the message is built.
        missingId: {
            id = R.id.new_sign_amount;
            TextView newSignAmount = rootView.findViewById(id);
            if (newSignAmount == null) {
                break missingId;
            }

            id = R.id.new_sign_cell;
            FrameLayout newSignCell = rootView.findViewById(id);
            if (newSignCell == null) {
                break missingId;
            }

            id = R.id.new_sign_day;
            TextView newSignDay = rootView.findViewById(id);
            if (newSignDay == null) {
                break missingId;
            }

            id = R.id.new_sign_icon;
            ImageView newSignIcon = rootView.findViewById(id);
            if (newSignIcon == null) {
                break missingId;
            }

            id = R.id.new_sign_lock;
            ImageView newSignLock = rootView.findViewById(id);
            if (newSignLock == null) {
                break missingId;
            }

            id = R.id.new_sign_locked_scrim;
            View newSignLockedScrim = rootView.findViewById(id);
            if (newSignLockedScrim == null) {
                break missingId;
            }

            LinearLayout newSignRoot = (LinearLayout) rootView;

            return new ItemNewWelfareSignBinding((LinearLayout) rootView, newSignAmount, newSignCell, newSignDay,
                    newSignIcon, newSignLock, newSignLockedScrim, newSignRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
