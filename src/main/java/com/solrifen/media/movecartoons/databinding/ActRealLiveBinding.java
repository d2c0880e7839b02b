/*
 * Keeps typed references to the four views of the act_real_live layout under a LinearLayout root.
 * inflate builds the view tree and hands it to bind, which looks up each view by id and either
 * returns a complete instance or throws, so no field is ever null.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ab.jtaapm.jd.R;
import com.flyco.tablayout.SlidingTabLayout;

public final class ActRealLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRlBack;

  @NonNull
  public final RelativeLayout llRlTop;

  @NonNull
  public final SlidingTabLayout tlRlTop;

  @NonNull
  public final ViewPager vpRlContent;

  private ActRealLiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRlBack,
      @NonNull RelativeLayout llRlTop, @NonNull SlidingTabLayout tlRlTop,
      @NonNull ViewPager vpRlContent) {
    this.rootView = rootView;
    this.ivRlBack = ivRlBack;
    this.llRlTop = llRlTop;
    this.tlRlTop = tlRlTop;
    this.vpRlContent = vpRlContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRealLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRealLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, so passing
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.act_real_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRealLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw with id
    // still naming the missing view.
    missingId: {
      id = R.id.iv_rl_back;
      ImageView ivRlBack = rootView.findViewById(id);
      if (ivRlBack == null) {
        break missingId;
      }

      id = R.id.ll_rl_top;
      RelativeLayout llRlTop = rootView.findViewById(id);
      if (llRlTop == null) {
        break missingId;
      }

      id = R.id.tl_rl_top;
      SlidingTabLayout tlRlTop = rootView.findViewById(id);
      if (tlRlTop == null) {
        break missingId;
      }

      id = R.id.vp_rl_content;
      ViewPager vpRlContent = rootView.findViewById(id);
      if (vpRlContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActRealLiveBinding((LinearLayout) rootView, ivRlBack, llRlTop, tlRlTop,
          vpRlContent);
    }
    // Converts the numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
