/*
 * Binds a layout whose ConstraintLayout root holds a LinearLayout and a RecyclerView. inflate
 * creates the tree, attaches it to the parent only when asked, and defers to bind. bind finds
 * ll_hotlist_video, then rv_list, and throws naming the first one that is absent. The RecyclerView
 * is returned as the layout declares it, because this code sets no adapter or layout manager on
 * it.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

public final class ModuleItemHorizontalScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llHotlistVideo;

  @NonNull
  public final RecyclerView rvList;

  private ModuleItemHorizontalScrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llHotlistVideo, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.llHotlistVideo = llHotlistVideo;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleItemHorizontalScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleItemHorizontalScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, so the parent only supplies LayoutParams;
    // with a true flag the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.module_item_horizontal_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleItemHorizontalScrollBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // ll_hotlist_video is checked before rv_list, so if both are absent only ll_hotlist_video is
      // reported.
      id = R.id.ll_hotlist_video;
      LinearLayout llHotlistVideo = rootView.findViewById(id);
      if (llHotlistVideo == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      // The cast means the layout's root must be a ConstraintLayout or a subclass; if the root
      // changes type, this cast, the rootView field and getRoot's return type must change
      // together.
      return new ModuleItemHorizontalScrollBinding((ConstraintLayout) rootView, llHotlistVideo,
          rvList);
    }
    // Produces the "package:id/name" form of whichever of the two IDs failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
