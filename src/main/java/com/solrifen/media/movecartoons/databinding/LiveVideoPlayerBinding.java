/*
 * Wraps the views of the live video player layout so callers reach each child through a typed
 * field instead of repeated lookups. A binding is made in one of two ways: inflate builds the
 * layout and hands its top view to bind, or bind is called alone on a view tree that already
 * exists. bind resolves all 28 child views by resource ID in a fixed order, fails on the first one
 * it cannot find, and only then calls the private constructor. So every instance holds a complete
 * set of non-null references, and getRoot returns the RelativeLayout root unchanged.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;

import moe.codeest.enviews.ENDownloadView;

/**
 * Instances come only from bind, since the constructor is private; the class keeps no state beyond
 * its view references, so it can simply be rebuilt whenever the views are re-inflated.
 */
public final class LiveVideoPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as the RelativeLayout type that the cast in bind
   * requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and set once in the constructor; bind rejects null for every
   * one, so readers may use them without null checks for the life of the binding.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final ProgressBar bottomProgressbar;

  @NonNull
  public final ImageView btnStop;

  @NonNull
  public final TextView current;

  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout llPlayerOfflineMask;

  @NonNull
  public final LinearLayout llPlayerTrialBar;

  @NonNull
  public final LinearLayout llPlayerVipMask;

  /**
   * Typed as a library download-indicator view, so the view under R.id.loading must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ENDownloadView loading;

  @NonNull
  public final ImageView lockScreen;

  @NonNull
  public final ImageView player;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final RelativeLayout thumb;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView timeDivider;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView tvLineVideo;

  @NonNull
  public final TextView tvPlayerOfflineMsg;

  @NonNull
  public final TextView tvPlayerTrialTips;

  @NonNull
  public final TextView tvPlayerVipBtn;

  @NonNull
  public final TextView tvPlayerVipTips;

  @NonNull
  public final TextView tvSpeedVideo;

  @NonNull
  public final TextView velocityView;

  /**
   * Private so no instance can skip the checks in bind; the argument order matches the field
   * declarations and the call at the end of bind, so a new view needs adding in all three places.
   */
  private LiveVideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ProgressBar bottomProgressbar, @NonNull ImageView btnStop, @NonNull TextView current,
      @NonNull ImageView fullscreen, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutTop, @NonNull LinearLayout llPlayerOfflineMask,
      @NonNull LinearLayout llPlayerTrialBar, @NonNull LinearLayout llPlayerVipMask,
      @NonNull ENDownloadView loading, @NonNull ImageView lockScreen, @NonNull ImageView player,
      @NonNull SeekBar progress, @NonNull ImageView smallClose,
      @NonNull FrameLayout surfaceContainer, @NonNull RelativeLayout thumb,
      @NonNull ImageView thumbImage, @NonNull TextView timeDivider, @NonNull TextView title,
      @NonNull TextView total, @NonNull TextView tvLineVideo, @NonNull TextView tvPlayerOfflineMsg,
      @NonNull TextView tvPlayerTrialTips, @NonNull TextView tvPlayerVipBtn,
      @NonNull TextView tvPlayerVipTips, @NonNull TextView tvSpeedVideo,
      @NonNull TextView velocityView) {
    this.rootView = rootView;
    this.back = back;
    this.bottomProgressbar = bottomProgressbar;
    this.btnStop = btnStop;
    this.current = current;
    this.fullscreen = fullscreen;
    this.layoutBottom = layoutBottom;
    this.layoutTop = layoutTop;
    this.llPlayerOfflineMask = llPlayerOfflineMask;
    this.llPlayerTrialBar = llPlayerTrialBar;
    this.llPlayerVipMask = llPlayerVipMask;
    this.loading = loading;
    this.lockScreen = lockScreen;
    this.player = player;
    this.progress = progress;
    this.smallClose = smallClose;
    this.surfaceContainer = surfaceContainer;
    this.thumb = thumb;
    this.thumbImage = thumbImage;
    this.timeDivider = timeDivider;
    this.title = title;
    this.total = total;
    this.tvLineVideo = tvLineVideo;
    this.tvPlayerOfflineMsg = tvPlayerOfflineMsg;
    this.tvPlayerTrialTips = tvPlayerTrialTips;
    this.tvPlayerVipBtn = tvPlayerVipBtn;
    this.tvPlayerVipTips = tvPlayerVipTips;
    this.tvSpeedVideo = tvSpeedVideo;
    this.velocityView = velocityView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root stored at construction, so attaching it to a container places every bound
    // view there too.
    return rootView;
  }

  @NonNull
  public static LiveVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater builds no LayoutParams for the root; whoever later adds
    // it to a container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's LayoutParams from the
    // parent's type while the tree stays detached until the step below.
    View root = inflater.inflate(R.layout.live_video_player, parent, false);
    // A true flag requires a non-null parent; the one-argument overload always passes false, so a
    // null parent is only allowed there.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view still throws even though the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static LiveVideoPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    // The labeled block lets any failed lookup jump past the return with id already set to the ID
    // that was not found, so all 28 checks share the one throw below.
    missingId: {
      // Lookups run in declaration order and only the first missing ID is reported: if back and
      // bottom_progressbar exist but btn_stop does not, id stays R.id.btn_stop, the other 25
      // lookups are skipped, and the message names btn_stop.
      id = R.id.back;
      // findViewById is generic, so the result is cast to ImageView at this assignment; a view of
      // another type under this ID throws ClassCastException here rather than reaching the null
      // check.
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_progressbar;
      ProgressBar bottomProgressbar = rootView.findViewById(id);
      if (bottomProgressbar == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      ImageView btnStop = rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.current;
      TextView current = rootView.findViewById(id);
      if (current == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageView fullscreen = rootView.findViewById(id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.ll_player_offline_mask;
      LinearLayout llPlayerOfflineMask = rootView.findViewById(id);
      if (llPlayerOfflineMask == null) {
        break missingId;
      }

      id = R.id.ll_player_trial_bar;
      LinearLayout llPlayerTrialBar = rootView.findViewById(id);
      if (llPlayerTrialBar == null) {
        break missingId;
      }

      id = R.id.ll_player_vip_mask;
      LinearLayout llPlayerVipMask = rootView.findViewById(id);
      if (llPlayerVipMask == null) {
        break missingId;
      }

      id = R.id.loading;
      ENDownloadView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.lock_screen;
      ImageView lockScreen = rootView.findViewById(id);
      if (lockScreen == null) {
        break missingId;
      }

      id = R.id.player;
      ImageView player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.small_close;
      ImageView smallClose = rootView.findViewById(id);
      if (smallClose == null) {
        break missingId;
      }

      id = R.id.surface_container;
      FrameLayout surfaceContainer = rootView.findViewById(id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.thumb;
      RelativeLayout thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.time_divider;
      TextView timeDivider = rootView.findViewById(id);
      if (timeDivider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = rootView.findViewById(id);
      if (total == null) {
        break missingId;
      }

      id = R.id.tv_line_video;
      TextView tvLineVideo = rootView.findViewById(id);
      if (tvLineVideo == null) {
        break missingId;
      }

      id = R.id.tv_player_offline_msg;
      TextView tvPlayerOfflineMsg = rootView.findViewById(id);
      if (tvPlayerOfflineMsg == null) {
        break missingId;
      }

      id = R.id.tv_player_trial_tips;
      TextView tvPlayerTrialTips = rootView.findViewById(id);
      if (tvPlayerTrialTips == null) {
        break missingId;
      }

      id = R.id.tv_player_vip_btn;
      TextView tvPlayerVipBtn = rootView.findViewById(id);
      if (tvPlayerVipBtn == null) {
        break missingId;
      }

      id = R.id.tv_player_vip_tips;
      TextView tvPlayerVipTips = rootView.findViewById(id);
      if (tvPlayerVipTips == null) {
        break missingId;
      }

      id = R.id.tv_speed_video;
      TextView tvSpeedVideo = rootView.findViewById(id);
      if (tvSpeedVideo == null) {
        break missingId;
      }

      id = R.id.velocityView;
      TextView velocityView = rootView.findViewById(id);
      if (velocityView == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the root must also be a RelativeLayout, or
      // this cast throws ClassCastException even though every child was found.
      return new LiveVideoPlayerBinding((RelativeLayout) rootView, back, bottomProgressbar,
          btnStop, current, fullscreen, layoutBottom, layoutTop, llPlayerOfflineMask,
          llPlayerTrialBar, llPlayerVipMask, loading, lockScreen, player, progress, smallClose,
          surfaceContainer, thumb, thumbImage, timeDivider, title, total, tvLineVideo,
          tvPlayerOfflineMsg, tvPlayerTrialTips, tvPlayerVipBtn, tvPlayerVipTips, tvSpeedVideo,
          velocityView);
    }
    // Turns the numeric ID into its "package:id/name" form for a readable message; this runs only
    // after a break.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller gets the exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
