/*
 * Binds the R.layout.item_new_welfare_task layout to typed fields. Both inflate overloads inflate
 * the layout and pass its root to bind. bind looks up seven child views in a fixed order: an icon
 * frame and its image, a ConstraintLayout, three TextViews and a divider View. It returns only
 * when all seven are found. Unlike the sign binding, the root has no public field of its own and
 * is reached through getRoot.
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
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ItemNewWelfareTaskBinding implements ViewBinding {
    /**
     * The inflated root, which bind requires to be a LinearLayout; getRoot returns it with that
     * type so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flTaskIcon;

    @NonNull
    public final ImageView ivTaskIcon;

    @NonNull
    public final ConstraintLayout layoutTaskEveryDay;

    @NonNull
    public final TextView tvTaskActionState;

    @NonNull
    public final TextView tvTaskTitle;

    @NonNull
    public final TextView tvTaskTitleHint;

    @NonNull
    public final View viewTaskDivider;

    /**
     * Private, so bind is the only way to create an instance, and bind calls this only after every
     * lookup has returned non-null.
     */
    private ItemNewWelfareTaskBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flTaskIcon,
            @NonNull ImageView ivTaskIcon, @NonNull ConstraintLayout layoutTaskEveryDay,
            @NonNull TextView tvTaskActionState, @NonNull TextView tvTaskTitle, @NonNull TextView tvTaskTitleHint,
            @NonNull View viewTaskDivider) {
        this.rootView = rootView;
        this.flTaskIcon = flTaskIcon;
        this.ivTaskIcon = ivTaskIcon;
        this.layoutTaskEveryDay = layoutTaskEveryDay;
        this.tvTaskActionState = tvTaskActionState;
        this.tvTaskTitle = tvTaskTitle;
        this.tvTaskTitleHint = tvTaskTitleHint;
        this.viewTaskDivider = viewTaskDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewWelfareTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with a null parent; the caller must attach the result or use it as an
        // adapter item view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewWelfareTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params here; attaching is done by the
        // explicit addView so that bind always receives the new root and not the parent.
        View root = inflater.inflate(R.layout.item_new_welfare_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewWelfareTaskBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in declaration order and each records its id first, so the exception
        // always names the earliest missing view even when several are absent.
        missingId: {
            id = R.id.fl_task_icon;
            FrameLayout flTaskIcon = rootView.findViewById(id);
            if (flTaskIcon == null) {
                break missingId;
            }

            id = R.id.iv_task_icon;
            ImageView ivTaskIcon = rootView.findViewById(id);
            if (ivTaskIcon == null) {
                break missingId;
            }

            id = R.id.layout_task_every_day;
            ConstraintLayout layoutTaskEveryDay = rootView.findViewById(id);
            if (layoutTaskEveryDay == null) {
                break missingId;
            }

            id = R.id.tv_task_action_state;
            TextView tvTaskActionState = rootView.findViewById(id);
            if (tvTaskActionState == null) {
                break missingId;
            }

            id = R.id.tv_task_title;
            TextView tvTaskTitle = rootView.findViewById(id);
            if (tvTaskTitle == null) {
                break missingId;
            }

            id = R.id.tv_task_title_hint;
            TextView tvTaskTitleHint = rootView.findViewById(id);
            if (tvTaskTitleHint == null) {
                break missingId;
            }

            id = R.id.view_task_divider;
            View viewTaskDivider = rootView.findViewById(id);
            if (viewTaskDivider == null) {
                break missingId;
            }

            // The root is cast only after all seven lookups succeed, so a root that is not a
            // LinearLayout raises ClassCastException rather than the missing-view exception.
            return new ItemNewWelfareTaskBinding((LinearLayout) rootView, flTaskIcon, ivTaskIcon, layoutTaskEveryDay,
                    tvTaskActionState, tvTaskTitle, tvTaskTitleHint, viewTaskDivider);
        }
        // getResourceName turns the int id into text of the form package:type/entry for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
