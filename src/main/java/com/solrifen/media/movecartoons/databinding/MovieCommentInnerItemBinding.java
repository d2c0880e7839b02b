/*
 * Binds movie_comment_inner_item, a LinearLayout root around one TextView. bind looks up
 * tv_commentInner and throws NullPointerException naming it if it is absent. Otherwise it wraps
 * the root and the text view; both inflate overloads end in bind.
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

public final class MovieCommentInnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCommentInner;

  private MovieCommentInnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCommentInner) {
    this.rootView = rootView;
    this.tvCommentInner = tvCommentInner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieCommentInnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieCommentInnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when a parent is given, so the parent only shapes LayoutParams;
    // the addView below needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.movie_comment_inner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieCommentInnerItemBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // The ID keeps its mixed-case name tv_commentInner, and that name is what the exception
      // message shows when the view is missing.
      id = R.id.tv_commentInner;
      TextView tvCommentInner = rootView.findViewById(id);
      if (tvCommentInner == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the lookup
      // has already passed.
      return new MovieCommentInnerItemBinding((LinearLayout) rootView, tvCommentInner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Any failure reports tv_commentInner, the only required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
