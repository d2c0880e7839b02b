/*
 * Holds a direct reference to every view with an id in the activity_new_welfare_task layout, so
 * callers read views as fields instead of repeating lookups. Instances come only from bind, which
 * both inflate methods call after inflating the layout. bind looks up each id once under the given
 * root, and the private constructor just stores what it found. If any required id is absent, bind
 * throws a NullPointerException naming that id rather than returning a partly filled object, so
 * every field of an existing instance is non-null. The root view returned by getRoot must be a
 * LinearLayout.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.solrifen.media.movecartoons.view.AspectRatioLayout;
import com.solrifen.media.movecartoons.view.XRefreshLayout;

/**
 * Final and built only through the static factories. Its fields are public and final, so callers
 * read views directly but cannot replace them after binding.
 */
public final class ActivityNewWelfareTaskBinding implements ViewBinding {
    /**
     * Fields, constructor parameters and lookups in bind all follow the same order and types. To
     * add a view, add it in all three places with a matching type, or the constructor call in bind
     * will not compile.
     */
    @NonNull
    public final ImageView btnNewWelfareBack;

    @NonNull
    public final ImageView btnNewWelfareNoticeClose;

    /**
     * Declared as a FrameLayout, so bind casts the view found under btn_new_welfare_points_detail
     * to FrameLayout. If the layout gives this id another view class, bind fails with
     * ClassCastException, not with the missing-view error.
     */
    @NonNull
    public final FrameLayout btnNewWelfarePointsDetail;

    /**
     * A TextView despite its btn prefix. The declared type, not the name, decides which methods
     * callers can use on it.
     */
    @NonNull
    public final TextView btnNewWelfareRecord;

    @NonNull
    public final TextView btnNewWelfareRules;

    @NonNull
    public final LinearLayout btnNewWelfareSign;

    /**
     * Each tab has a selected and an unselected ImageView, bound as separate fields. This class
     * never changes their visibility, so any switching between them is up to the caller.
     */
    @NonNull
    public final ImageView ivNewWelfareExchangeSelected;

    @NonNull
    public final ImageView ivNewWelfareExchangeUnselected;

    @NonNull
    public final ImageView ivNewWelfareTasksSelected;

    @NonNull
    public final ImageView ivNewWelfareTasksUnselected;

    /**
     * The four AspectRatioLayout fields are cast to the class from
     * com.solrifen.media.movecartoons.view. For these ids the layout must declare that class or a
     * subclass of it, or the cast in bind fails.
     */
    @NonNull
    public final AspectRatioLayout layoutHotAdCard;

    @NonNull
    public final AspectRatioLayout layoutHotRecommend;

    @NonNull
    public final AspectRatioLayout layoutHotWheelCard;

    @NonNull
    public final AspectRatioLayout layoutNewWelfareMilestones;

    @NonNull
    public final LinearLayout layoutNewWelfareTaskHeading;

    @NonNull
    public final FrameLayout newWelfareHeader;

    @NonNull
    public final FrameLayout newWelfareNoticeBar;

    /**
     * Bound like any other view; this class sets no listeners or state on it or on any other view
     * it holds.
     */
    @NonNull
    public final XRefreshLayout refreshNewWelfare;

    /**
     * The five RecyclerView fields are only looked up here. A RecyclerView shows no items until
     * the caller attaches a layout manager and an adapter.
     */
    @NonNull
    public final RecyclerView rvNewWelfareExchange;

    @NonNull
    public final RecyclerView rvNewWelfareMilestones;

    @NonNull
    public final RecyclerView rvNewWelfareSignFree;

    @NonNull
    public final RecyclerView rvNewWelfareSignVip;

    @NonNull
    public final RecyclerView rvNewWelfareTasks;

    /**
     * The three Space views draw nothing but are still required by bind, so removing one from the
     * layout makes bind throw.
     */
    @NonNull
    public final Space spaceHotCardEnd;

    @NonNull
    public final Space spaceHotCardMiddle;

    @NonNull
    public final Space spaceHotCardStart;

    /**
     * The two tab containers are FrameLayouts, held separately from the selected and unselected
     * ImageViews above; all six are independent fields.
     */
    @NonNull
    public final FrameLayout tabNewWelfareExchange;

    @NonNull
    public final FrameLayout tabNewWelfareTasks;

    /**
     * tvHotAdButton and tvHotWheelButton are plain TextViews. Any click handling on them, or on
     * the btn fields, is attached by the caller.
     */
    @NonNull
    public final TextView tvHotAdButton;

    @NonNull
    public final TextView tvHotAdDone;

    @NonNull
    public final TextView tvHotAdProgress;

    @NonNull
    public final TextView tvHotAdSubtitle;

    @NonNull
    public final TextView tvHotAdTitle;

    @NonNull
    public final TextView tvHotWheelButton;

    @NonNull
    public final TextView tvHotWheelSubtitle;

    @NonNull
    public final TextView tvHotWheelTips;

    @NonNull
    public final TextView tvHotWheelTitle;

    /**
     * A LinearLayout despite its tv prefix, so callers cannot call setText on it directly.
     */
    @NonNull
    public final LinearLayout tvNewWelfareDailyReset;

    @NonNull
    public final TextView tvNewWelfareEmpty;

    @NonNull
    public final TextView tvNewWelfareNotice;

    @NonNull
    public final TextView tvNewWelfarePoints;

    @NonNull
    public final TextView tvNewWelfareSignLabel;

    @NonNull
    public final TextView tvNewWelfareStreak;

    @NonNull
    public final TextView tvNewWelfareTaskTitle;

    /**
     * The inflated layout's top-level view, kept private and exposed only through getRoot. bind
     * casts it to LinearLayout, so the layout's root element must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private so that only bind can create an instance, and only after every lookup has succeeded.
     * It runs no checks of its own and stores each argument in the field of the same name.
     */
    private ActivityNewWelfareTaskBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnNewWelfareBack,
            @NonNull ImageView btnNewWelfareNoticeClose, @NonNull FrameLayout btnNewWelfarePointsDetail,
            @NonNull TextView btnNewWelfareRecord, @NonNull TextView btnNewWelfareRules,
            @NonNull LinearLayout btnNewWelfareSign, @NonNull ImageView ivNewWelfareExchangeSelected,
            @NonNull ImageView ivNewWelfareExchangeUnselected, @NonNull ImageView ivNewWelfareTasksSelected,
            @NonNull ImageView ivNewWelfareTasksUnselected, @NonNull AspectRatioLayout layoutHotAdCard,
            @NonNull AspectRatioLayout layoutHotRecommend, @NonNull AspectRatioLayout layoutHotWheelCard,
            @NonNull AspectRatioLayout layoutNewWelfareMilestones, @NonNull LinearLayout layoutNewWelfareTaskHeading,
            @NonNull FrameLayout newWelfareHeader, @NonNull FrameLayout newWelfareNoticeBar,
            @NonNull XRefreshLayout refreshNewWelfare, @NonNull RecyclerView rvNewWelfareExchange,
            @NonNull RecyclerView rvNewWelfareMilestones, @NonNull RecyclerView rvNewWelfareSignFree,
            @NonNull RecyclerView rvNewWelfareSignVip, @NonNull RecyclerView rvNewWelfareTasks,
            @NonNull Space spaceHotCardEnd, @NonNull Space spaceHotCardMiddle, @NonNull Space spaceHotCardStart,
            @NonNull FrameLayout tabNewWelfareExchange, @NonNull FrameLayout tabNewWelfareTasks,
            @NonNull TextView tvHotAdButton, @NonNull TextView tvHotAdDone, @NonNull TextView tvHotAdProgress,
            @NonNull TextView tvHotAdSubtitle, @NonNull TextView tvHotAdTitle, @NonNull TextView tvHotWheelButton,
            @NonNull TextView tvHotWheelSubtitle, @NonNull TextView tvHotWheelTips, @NonNull TextView tvHotWheelTitle,
            @NonNull LinearLayout tvNewWelfareDailyReset, @NonNull TextView tvNewWelfareEmpty,
            @NonNull TextView tvNewWelfareNotice, @NonNull TextView tvNewWelfarePoints,
            @NonNull TextView tvNewWelfareSignLabel, @NonNull TextView tvNewWelfareStreak,
            @NonNull TextView tvNewWelfareTaskTitle) {
        // The @NonNull annotations are not checked at run time. These values are non-null only
        // because bind tested each one before calling this constructor.
        this.rootView = rootView;
        this.btnNewWelfareBack = btnNewWelfareBack;
        this.btnNewWelfareNoticeClose = btnNewWelfareNoticeClose;
        this.btnNewWelfarePointsDetail = btnNewWelfarePointsDetail;
        this.btnNewWelfareRecord = btnNewWelfareRecord;
        this.btnNewWelfareRules = btnNewWelfareRules;
        this.btnNewWelfareSign = btnNewWelfareSign;
        this.ivNewWelfareExchangeSelected = ivNewWelfareExchangeSelected;
        this.ivNewWelfareExchangeUnselected = ivNewWelfareExchangeUnselected;
        this.ivNewWelfareTasksSelected = ivNewWelfareTasksSelected;
        this.ivNewWelfareTasksUnselected = ivNewWelfareTasksUnselected;
        this.layoutHotAdCard = layoutHotAdCard;
        this.layoutHotRecommend = layoutHotRecommend;
        this.layoutHotWheelCard = layoutHotWheelCard;
        this.layoutNewWelfareMilestones = layoutNewWelfareMilestones;
        this.layoutNewWelfareTaskHeading = layoutNewWelfareTaskHeading;
        this.newWelfareHeader = newWelfareHeader;
        this.newWelfareNoticeBar = newWelfareNoticeBar;
        this.refreshNewWelfare = refreshNewWelfare;
        this.rvNewWelfareExchange = rvNewWelfareExchange;
        this.rvNewWelfareMilestones = rvNewWelfareMilestones;
        this.rvNewWelfareSignFree = rvNewWelfareSignFree;
        this.rvNewWelfareSignVip = rvNewWelfareSignVip;
        this.rvNewWelfareTasks = rvNewWelfareTasks;
        this.spaceHotCardEnd = spaceHotCardEnd;
        this.spaceHotCardMiddle = spaceHotCardMiddle;
        this.spaceHotCardStart = spaceHotCardStart;
        this.tabNewWelfareExchange = tabNewWelfareExchange;
        this.tabNewWelfareTasks = tabNewWelfareTasks;
        this.tvHotAdButton = tvHotAdButton;
        this.tvHotAdDone = tvHotAdDone;
        this.tvHotAdProgress = tvHotAdProgress;
        this.tvHotAdSubtitle = tvHotAdSubtitle;
        this.tvHotAdTitle = tvHotAdTitle;
        this.tvHotWheelButton = tvHotWheelButton;
        this.tvHotWheelSubtitle = tvHotWheelSubtitle;
        this.tvHotWheelTips = tvHotWheelTips;
        this.tvHotWheelTitle = tvHotWheelTitle;
        this.tvNewWelfareDailyReset = tvNewWelfareDailyReset;
        this.tvNewWelfareEmpty = tvNewWelfareEmpty;
        this.tvNewWelfareNotice = tvNewWelfareNotice;
        this.tvNewWelfarePoints = tvNewWelfarePoints;
        this.tvNewWelfareSignLabel = tvNewWelfareSignLabel;
        this.tvNewWelfareStreak = tvNewWelfareStreak;
        this.tvNewWelfareTaskTitle = tvNewWelfareTaskTitle;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout. The result can be passed to
     * setContentView, or used with LinearLayout methods, without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is attached to
     * nothing. This suits passing getRoot() to setContentView.
     */
    @NonNull
    public static ActivityNewWelfareTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewWelfareTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when attachToParent is true. With a
        // non-null parent, the inflater still builds layout params from it, and the return value
        // is the layout's own root rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_new_welfare_task, parent, false);
        // Attaching is done by hand after inflation. attachToParent true needs a non-null parent,
        // because parent.addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView. If a view is missing, the exception is thrown
        // after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts any view tree, including one inflated elsewhere. findViewById searches rootView and
     * all its descendants and returns the first match, so each id should occur only once in the
     * tree.
     */
    @NonNull
    public static ActivityNewWelfareTaskBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view, keeping its id for the error message.
        int id;
        missingId: {
            // Each step stores the id in id before the lookup, so when a check fails, id still
            // names the view that was not found. Example: if the first five lookups succeed and no
            // view has btn_new_welfare_sign, the break leaves id equal to
            // R.id.btn_new_welfare_sign, and the message ends with id/btn_new_welfare_sign.
            id = R.id.btn_new_welfare_back;
            // The cast runs before the null check. A null result casts without error, but a view
            // of another class throws ClassCastException right here.
            ImageView btnNewWelfareBack = (ImageView) rootView.findViewById(id);
            if (btnNewWelfareBack == null) {
                break missingId;
            }

            id = R.id.btn_new_welfare_notice_close;
            ImageView btnNewWelfareNoticeClose = (ImageView) rootView.findViewById(id);
            if (btnNewWelfareNoticeClose == null) {
                break missingId;
            }

            id = R.id.btn_new_welfare_points_detail;
            FrameLayout btnNewWelfarePointsDetail = (FrameLayout) rootView.findViewById(id);
            if (btnNewWelfarePointsDetail == null) {
                break missingId;
            }

            id = R.id.btn_new_welfare_record;
            TextView btnNewWelfareRecord = (TextView) rootView.findViewById(id);
            if (btnNewWelfareRecord == null) {
                break missingId;
            }

            id = R.id.btn_new_welfare_rules;
            TextView btnNewWelfareRules = (TextView) rootView.findViewById(id);
            if (btnNewWelfareRules == null) {
                break missingId;
            }

            id = R.id.btn_new_welfare_sign;
            LinearLayout btnNewWelfareSign = (LinearLayout) rootView.findViewById(id);
            if (btnNewWelfareSign == null) {
                break missingId;
            }

            id = R.id.iv_new_welfare_exchange_selected;
            ImageView ivNewWelfareExchangeSelected = (ImageView) rootView.findViewById(id);
            if (ivNewWelfareExchangeSelected == null) {
                break missingId;
            }

            id = R.id.iv_new_welfare_exchange_unselected;
            ImageView ivNewWelfareExchangeUnselected = (ImageView) rootView.findViewById(id);
            if (ivNewWelfareExchangeUnselected == null) {
                break missingId;
            }

            id = R.id.iv_new_welfare_tasks_selected;
            ImageView ivNewWelfareTasksSelected = (ImageView) rootView.findViewById(id);
            if (ivNewWelfareTasksSelected == null) {
                break missingId;
            }

            id = R.id.iv_new_welfare_tasks_unselected;
            ImageView ivNewWelfareTasksUnselected = (ImageView) rootView.findViewById(id);
            if (ivNewWelfareTasksUnselected == null) {
                break missingId;
            }

            // The AspectRatioLayout lookups check only that a view with the id exists and has that
            // class. The view's size settings and children are not checked.
            id = R.id.layout_hot_ad_card;
            AspectRatioLayout layoutHotAdCard = (AspectRatioLayout) rootView.findViewById(id);
            if (layoutHotAdCard == null) {
                break missingId;
            }

            id = R.id.layout_hot_recommend;
            AspectRatioLayout layoutHotRecommend = (AspectRatioLayout) rootView.findViewById(id);
            if (layoutHotRecommend == null) {
                break missingId;
            }

            id = R.id.layout_hot_wheel_card;
            AspectRatioLayout layoutHotWheelCard = (AspectRatioLayout) rootView.findViewById(id);
            if (layoutHotWheelCard == null) {
                break missingId;
            }

            id = R.id.layout_new_welfare_milestones;
            AspectRatioLayout layoutNewWelfareMilestones = (AspectRatioLayout) rootView.findViewById(id);
            if (layoutNewWelfareMilestones == null) {
                break missingId;
            }

            id = R.id.layout_new_welfare_task_heading;
            LinearLayout layoutNewWelfareTaskHeading = (LinearLayout) rootView.findViewById(id);
            if (layoutNewWelfareTaskHeading == null) {
                break missingId;
            }

            id = R.id.new_welfare_header;
            FrameLayout newWelfareHeader = (FrameLayout) rootView.findViewById(id);
            if (newWelfareHeader == null) {
                break missingId;
            }

            id = R.id.new_welfare_notice_bar;
            FrameLayout newWelfareNoticeBar = (FrameLayout) rootView.findViewById(id);
            if (newWelfareNoticeBar == null) {
                break missingId;
            }

            // Cast to XRefreshLayout in the same way. A view with this id but of a plain layout
            // class fails the cast instead of reaching the null check.
            id = R.id.refresh_new_welfare;
            XRefreshLayout refreshNewWelfare = (XRefreshLayout) rootView.findViewById(id);
            if (refreshNewWelfare == null) {
                break missingId;
            }

            id = R.id.rv_new_welfare_exchange;
            RecyclerView rvNewWelfareExchange = (RecyclerView) rootView.findViewById(id);
            if (rvNewWelfareExchange == null) {
                break missingId;
            }

            id = R.id.rv_new_welfare_milestones;
            RecyclerView rvNewWelfareMilestones = (RecyclerView) rootView.findViewById(id);
            if (rvNewWelfareMilestones == null) {
                break missingId;
            }

            id = R.id.rv_new_welfare_sign_free;
            RecyclerView rvNewWelfareSignFree = (RecyclerView) rootView.findViewById(id);
            if (rvNewWelfareSignFree == null) {
                break missingId;
            }

            id = R.id.rv_new_welfare_sign_vip;
            RecyclerView rvNewWelfareSignVip = (RecyclerView) rootView.findViewById(id);
            if (rvNewWelfareSignVip == null) {
                break missingId;
            }

            id = R.id.rv_new_welfare_tasks;
            RecyclerView rvNewWelfareTasks = (RecyclerView) rootView.findViewById(id);
            if (rvNewWelfareTasks == null) {
                break missingId;
            }

            id = R.id.space_hot_card_end;
            Space spaceHotCardEnd = (Space) rootView.findViewById(id);
            if (spaceHotCardEnd == null) {
                break missingId;
            }

            id = R.id.space_hot_card_middle;
            Space spaceHotCardMiddle = (Space) rootView.findViewById(id);
            if (spaceHotCardMiddle == null) {
                break missingId;
            }

            id = R.id.space_hot_card_start;
            Space spaceHotCardStart = (Space) rootView.findViewById(id);
            if (spaceHotCardStart == null) {
                break missingId;
            }

            id = R.id.tab_new_welfare_exchange;
            FrameLayout tabNewWelfareExchange = (FrameLayout) rootView.findViewById(id);
            if (tabNewWelfareExchange == null) {
                break missingId;
            }

            id = R.id.tab_new_welfare_tasks;
            FrameLayout tabNewWelfareTasks = (FrameLayout) rootView.findViewById(id);
            if (tabNewWelfareTasks == null) {
                break missingId;
            }

            id = R.id.tv_hot_ad_button;
            TextView tvHotAdButton = (TextView) rootView.findViewById(id);
            if (tvHotAdButton == null) {
                break missingId;
            }

            id = R.id.tv_hot_ad_done;
            TextView tvHotAdDone = (TextView) rootView.findViewById(id);
            if (tvHotAdDone == null) {
                break missingId;
            }

            id = R.id.tv_hot_ad_progress;
            TextView tvHotAdProgress = (TextView) rootView.findViewById(id);
            if (tvHotAdProgress == null) {
                break missingId;
            }

            id = R.id.tv_hot_ad_subtitle;
            TextView tvHotAdSubtitle = (TextView) rootView.findViewById(id);
            if (tvHotAdSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_hot_ad_title;
            TextView tvHotAdTitle = (TextView) rootView.findViewById(id);
            if (tvHotAdTitle == null) {
                break missingId;
            }

            id = R.id.tv_hot_wheel_button;
            TextView tvHotWheelButton = (TextView) rootView.findViewById(id);
            if (tvHotWheelButton == null) {
                break missingId;
            }

            id = R.id.tv_hot_wheel_subtitle;
            TextView tvHotWheelSubtitle = (TextView) rootView.findViewById(id);
            if (tvHotWheelSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_hot_wheel_tips;
            TextView tvHotWheelTips = (TextView) rootView.findViewById(id);
            if (tvHotWheelTips == null) {
                break missingId;
            }

            id = R.id.tv_hot_wheel_title;
            TextView tvHotWheelTitle = (TextView) rootView.findViewById(id);
            if (tvHotWheelTitle == null) {
                break missingId;
            }

            // Looked up as a LinearLayout to match the field type. Changing this view's class in
            // the layout means changing the field, the constructor parameter and this cast
            // together.
            id = R.id.tv_new_welfare_daily_reset;
            LinearLayout tvNewWelfareDailyReset = (LinearLayout) rootView.findViewById(id);
            if (tvNewWelfareDailyReset == null) {
                break missingId;
            }

            id = R.id.tv_new_welfare_empty;
            TextView tvNewWelfareEmpty = (TextView) rootView.findViewById(id);
            if (tvNewWelfareEmpty == null) {
                break missingId;
            }

            id = R.id.tv_new_welfare_notice;
            TextView tvNewWelfareNotice = (TextView) rootView.findViewById(id);
            if (tvNewWelfareNotice == null) {
                break missingId;
            }

            id = R.id.tv_new_welfare_points;
            TextView tvNewWelfarePoints = (TextView) rootView.findViewById(id);
            if (tvNewWelfarePoints == null) {
                break missingId;
            }

            id = R.id.tv_new_welfare_sign_label;
            TextView tvNewWelfareSignLabel = (TextView) rootView.findViewById(id);
            if (tvNewWelfareSignLabel == null) {
                break missingId;
            }

            id = R.id.tv_new_welfare_streak;
            TextView tvNewWelfareStreak = (TextView) rootView.findViewById(id);
            if (tvNewWelfareStreak == null) {
                break missingId;
            }

            // The last lookup. Reaching the return below means all 44 required child views were
            // found.
            id = R.id.tv_new_welfare_task_title;
            TextView tvNewWelfareTaskTitle = (TextView) rootView.findViewById(id);
            if (tvNewWelfareTaskTitle == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only here, after all the lookups. A root of another
            // class fails at this point with ClassCastException, even though every child was
            // found.
            return new ActivityNewWelfareTaskBinding((LinearLayout) rootView, btnNewWelfareBack,
                    btnNewWelfareNoticeClose, btnNewWelfarePointsDetail, btnNewWelfareRecord,
                    btnNewWelfareRules, btnNewWelfareSign, ivNewWelfareExchangeSelected,
                    ivNewWelfareExchangeUnselected, ivNewWelfareTasksSelected,
                    ivNewWelfareTasksUnselected, layoutHotAdCard, layoutHotRecommend,
                    layoutHotWheelCard, layoutNewWelfareMilestones, layoutNewWelfareTaskHeading,
                    newWelfareHeader, newWelfareNoticeBar, refreshNewWelfare, rvNewWelfareExchange,
                    rvNewWelfareMilestones, rvNewWelfareSignFree, rvNewWelfareSignVip,
                    rvNewWelfareTasks, spaceHotCardEnd, spaceHotCardMiddle, spaceHotCardStart,
                    tabNewWelfareExchange, tabNewWelfareTasks, tvHotAdButton, tvHotAdDone,
                    tvHotAdProgress, tvHotAdSubtitle, tvHotAdTitle, tvHotWheelButton,
                    tvHotWheelSubtitle, tvHotWheelTips, tvHotWheelTitle, tvNewWelfareDailyReset,
                    tvNewWelfareEmpty, tvNewWelfareNotice, tvNewWelfarePoints,
                    tvNewWelfareSignLabel, tvNewWelfareStreak, tvNewWelfareTaskTitle);
        }
        // Reached only through a break, because the block's normal path ends in a return.
        // getResourceName turns the numeric id into its full name, in the form package:type/entry,
        // which is easier to match to the layout than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind and inflate never receive a
        // binding with missing views. Only the first missing id is reported, even when several are
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
