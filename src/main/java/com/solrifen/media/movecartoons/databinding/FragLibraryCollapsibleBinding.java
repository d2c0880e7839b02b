/*
 * Binds the frag_library_collapsible layout: a LinearLayout root and 24 required descendants, held
 * in public final fields. These are an app bar with a CollapsingToolbarLayout, a collapsed-summary
 * group and an expanded group, five filter rows each with a title TextView and a SearchView, a
 * toolbar with a back image, and a fragment container. inflate builds the view tree and bind
 * resolves every id once, in field order. The first missing id stops the walk with a
 * NullPointerException naming that id, so an instance only ever exists with every view present.
 * Callers then reach views through the fields instead of repeating findViewById.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.solrifen.media.movecartoons.ui.search.recyclerview.SearchView;

public final class FragLibraryCollapsibleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ImageView collapsedFilterExpandIcon;

    @NonNull
    public final ConstraintLayout collapsedFilterSummary;

    @NonNull
    public final TextView collapsedFilterText;

    @NonNull
    public final LinearLayout expandedFilterContent;

    /**
     * The five rows, titles and SearchViews are separate numbered fields rather than arrays.
     * Adding a sixth means a new field, a new constructor parameter and a new lookup in bind, each
     * kept in the same position.
     */
    @NonNull
    public final LinearLayout filterRow1;

    @NonNull
    public final LinearLayout filterRow2;

    @NonNull
    public final LinearLayout filterRow3;

    @NonNull
    public final LinearLayout filterRow4;

    @NonNull
    public final LinearLayout filterRow5;

    @NonNull
    public final TextView filterTitle1;

    @NonNull
    public final TextView filterTitle2;

    @NonNull
    public final TextView filterTitle3;

    @NonNull
    public final TextView filterTitle4;

    @NonNull
    public final TextView filterTitle5;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final ImageView libraryBack;

    @NonNull
    public final CollapsingToolbarLayout libraryFilterCollapse;

    @NonNull
    public final FrameLayout libraryToolbar;

    /**
     * SearchView here is the project's own class from its ui.search.recyclerview package, not
     * android.widget.SearchView. Code using these fields works against that class's API.
     */
    @NonNull
    public final SearchView rvType1;

    @NonNull
    public final SearchView rvType2;

    @NonNull
    public final SearchView rvType3;

    @NonNull
    public final SearchView rvType4;

    @NonNull
    public final SearchView rvType5;

    /**
     * All 25 arguments are positional and many share a type: 7 LinearLayouts, 6 TextViews and 5
     * SearchViews. Swapping two of the same type still compiles but wires the wrong view to a
     * field, so bind must pass them in exactly this order.
     */
    private FragLibraryCollapsibleBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull ImageView collapsedFilterExpandIcon, @NonNull ConstraintLayout collapsedFilterSummary,
            @NonNull TextView collapsedFilterText, @NonNull LinearLayout expandedFilterContent,
            @NonNull LinearLayout filterRow1, @NonNull LinearLayout filterRow2, @NonNull LinearLayout filterRow3,
            @NonNull LinearLayout filterRow4, @NonNull LinearLayout filterRow5, @NonNull TextView filterTitle1,
            @NonNull TextView filterTitle2, @NonNull TextView filterTitle3, @NonNull TextView filterTitle4,
            @NonNull TextView filterTitle5, @NonNull FrameLayout fragmentContainer, @NonNull ImageView libraryBack,
            @NonNull CollapsingToolbarLayout libraryFilterCollapse, @NonNull FrameLayout libraryToolbar,
            @NonNull SearchView rvType1, @NonNull SearchView rvType2, @NonNull SearchView rvType3,
            @NonNull SearchView rvType4, @NonNull SearchView rvType5) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsedFilterExpandIcon = collapsedFilterExpandIcon;
        this.collapsedFilterSummary = collapsedFilterSummary;
        this.collapsedFilterText = collapsedFilterText;
        this.expandedFilterContent = expandedFilterContent;
        this.filterRow1 = filterRow1;
        this.filterRow2 = filterRow2;
        this.filterRow3 = filterRow3;
        this.filterRow4 = filterRow4;
        this.filterRow5 = filterRow5;
        this.filterTitle1 = filterTitle1;
        this.filterTitle2 = filterTitle2;
        this.filterTitle3 = filterTitle3;
        this.filterTitle4 = filterTitle4;
        this.filterTitle5 = filterTitle5;
        this.fragmentContainer = fragmentContainer;
        this.libraryBack = libraryBack;
        this.libraryFilterCollapse = libraryFilterCollapse;
        this.libraryToolbar = libraryToolbar;
        this.rvType1 = rvType1;
        this.rvType2 = rvType2;
        this.rvType3 = rvType3;
        this.rvType4 = rvType4;
        this.rvType5 = rvType5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same object bind cast to LinearLayout, typed so callers need no cast of
        // their own.
        return rootView;
    }

    @NonNull
    public static FragLibraryCollapsibleBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and never attaches, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragLibraryCollapsibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater derive the root's layout params without attaching it.
        // The manual addView that follows throws NullPointerException if attachToParent is true
        // and parent is null.
        View root = inflater.inflate(R.layout.frag_library_collapsible, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragLibraryCollapsibleBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first null. If both filter_row_3 and
        // rv_type_5 were absent, the message would name filter_row_3 and rv_type_5 would never be
        // looked up.
        missingId: {
            // findViewById searches the root and all its descendants, so each id may sit at any
            // depth, for example inside the app bar. Only the first match for a duplicated id is
            // returned.
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.collapsed_filter_expand_icon;
            ImageView collapsedFilterExpandIcon = rootView.findViewById(id);
            if (collapsedFilterExpandIcon == null) {
                break missingId;
            }

            id = R.id.collapsed_filter_summary;
            ConstraintLayout collapsedFilterSummary = rootView.findViewById(id);
            if (collapsedFilterSummary == null) {
                break missingId;
            }

            id = R.id.collapsed_filter_text;
            TextView collapsedFilterText = rootView.findViewById(id);
            if (collapsedFilterText == null) {
                break missingId;
            }

            id = R.id.expanded_filter_content;
            LinearLayout expandedFilterContent = rootView.findViewById(id);
            if (expandedFilterContent == null) {
                break missingId;
            }

            // The rows and titles are checked as two runs of five (rows 1 to 5, then titles 1 to
            // 5), not row and title in pairs. So a missing title is only reported after all five
            // rows have been found.
            id = R.id.filter_row_1;
            LinearLayout filterRow1 = rootView.findViewById(id);
            if (filterRow1 == null) {
                break missingId;
            }

            id = R.id.filter_row_2;
            LinearLayout filterRow2 = rootView.findViewById(id);
            if (filterRow2 == null) {
                break missingId;
            }

            id = R.id.filter_row_3;
            LinearLayout filterRow3 = rootView.findViewById(id);
            if (filterRow3 == null) {
                break missingId;
            }

            id = R.id.filter_row_4;
            LinearLayout filterRow4 = rootView.findViewById(id);
            if (filterRow4 == null) {
                break missingId;
            }

            id = R.id.filter_row_5;
            LinearLayout filterRow5 = rootView.findViewById(id);
            if (filterRow5 == null) {
                break missingId;
            }

            id = R.id.filter_title_1;
            TextView filterTitle1 = rootView.findViewById(id);
            if (filterTitle1 == null) {
                break missingId;
            }

            id = R.id.filter_title_2;
            TextView filterTitle2 = rootView.findViewById(id);
            if (filterTitle2 == null) {
                break missingId;
            }

            id = R.id.filter_title_3;
            TextView filterTitle3 = rootView.findViewById(id);
            if (filterTitle3 == null) {
                break missingId;
            }

            id = R.id.filter_title_4;
            TextView filterTitle4 = rootView.findViewById(id);
            if (filterTitle4 == null) {
                break missingId;
            }

            id = R.id.filter_title_5;
            TextView filterTitle5 = rootView.findViewById(id);
            if (filterTitle5 == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.library_back;
            ImageView libraryBack = rootView.findViewById(id);
            if (libraryBack == null) {
                break missingId;
            }

            id = R.id.library_filter_collapse;
            CollapsingToolbarLayout libraryFilterCollapse = rootView.findViewById(id);
            if (libraryFilterCollapse == null) {
                break missingId;
            }

            id = R.id.library_toolbar;
            FrameLayout libraryToolbar = rootView.findViewById(id);
            if (libraryToolbar == null) {
                break missingId;
            }

            // The result is cast to the project SearchView on assignment. A view carrying this id
            // but of another class throws ClassCastException here, not the missing-view exception.
            id = R.id.rv_type_1;
            SearchView rvType1 = rootView.findViewById(id);
            if (rvType1 == null) {
                break missingId;
            }

            id = R.id.rv_type_2;
            SearchView rvType2 = rootView.findViewById(id);
            if (rvType2 == null) {
                break missingId;
            }

            id = R.id.rv_type_3;
            SearchView rvType3 = rootView.findViewById(id);
            if (rvType3 == null) {
                break missingId;
            }

            id = R.id.rv_type_4;
            SearchView rvType4 = rootView.findViewById(id);
            if (rvType4 == null) {
                break missingId;
            }

            id = R.id.rv_type_5;
            SearchView rvType5 = rootView.findViewById(id);
            if (rvType5 == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the layout's top element is not a
            // LinearLayout. The arguments follow the constructor's positional order.
            return new FragLibraryCollapsibleBinding((LinearLayout) rootView, appBarLayout,
                    collapsedFilterExpandIcon, collapsedFilterSummary, collapsedFilterText,
                    expandedFilterContent, filterRow1, filterRow2, filterRow3, filterRow4,
                    filterRow5, filterTitle1, filterTitle2, filterTitle3, filterTitle4, filterTitle5,
                    fragmentContainer, libraryBack, libraryFilterCollapse, libraryToolbar, rvType1,
                    rvType2, rvType3, rvType4, rvType5);
        }
        // getResourceName gives the full "package:id/entry" form, so the message shows which
        // layout id went unresolved.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
