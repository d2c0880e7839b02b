/*
 * Keeps typed references to the twenty-five views of the act_real_live_detail layout, whose root
 * is a ConstraintLayout, so screen code can drive the LivePlayerView, anchor header, ad Banner,
 * the offline, trial and VIP views and three RecyclerView lists without repeated lookups. inflate
 * builds the view tree and hands it to bind, the only caller of the private constructor. bind
 * looks every view up by id in a fixed order and returns a filled instance only when all are
 * found; otherwise it throws, naming the first missing id.
 */
package com.solrifen.media.movecartoons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ab.jtaapm.jd.R;
import com.solrifen.media.movecartoons.view.video.LivePlayerView;
import com.youth.banner.Banner;

/**
 * Every public field is final and assigned once, so a binding always points at the views found
 * when it was built; a re-inflated layout needs a new binding.
 */
public final class ActRealLiveDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDetailPlayer;

  @NonNull
  public final LivePlayerView fullPlayerDetail;

  @NonNull
  public final ImageView ivDetailAvatar;

  @NonNull
  public final ImageView ivDetailClose;

  @NonNull
  public final ImageView ivDetailLiveTagIcon;

  @NonNull
  public final LinearLayout llDetailAdsSection;

  @NonNull
  public final LinearLayout llDetailAnchorInfo;

  @NonNull
  public final LinearLayout llPlayerOfflineMask;

  @NonNull
  public final LinearLayout llPlayerTrialBar;

  @NonNull
  public final LinearLayout llPlayerVipMask;

  @NonNull
  public final NestedScrollView nsvDetailContent;

  @NonNull
  public final Banner playLiveAd;

  @NonNull
  public final RelativeLayout rlDetailAnchorHeader;

  @NonNull
  public final RecyclerView rvDetailAds;

  @NonNull
  public final RecyclerView rvDetailLiveSection;

  @NonNull
  public final RecyclerView rvDetailSportSection;

  @NonNull
  public final TextView tvDetailAnchorName;

  @NonNull
  public final TextView tvDetailAnchorViewers;

  @NonNull
  public final TextView tvDetailLiveTag;

  @NonNull
  public final TextView tvDetailShare;

  @NonNull
  public final TextView tvLiveAdTime;

  @NonNull
  public final TextView tvPlayerOfflineMsg;

  @NonNull
  public final TextView tvPlayerTrialTips;

  @NonNull
  public final TextView tvPlayerVipBtn;

  @NonNull
  public final TextView tvPlayerVipTips;

  /**
   * Arguments arrive in the order bind finds them; several share a type, such as the nine
   * TextViews, so swapping two would still compile yet point fields at the wrong views.
   */
  private ActRealLiveDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flDetailPlayer, @NonNull LivePlayerView fullPlayerDetail,
      @NonNull ImageView ivDetailAvatar, @NonNull ImageView ivDetailClose,
      @NonNull ImageView ivDetailLiveTagIcon, @NonNull LinearLayout llDetailAdsSection,
      @NonNull LinearLayout llDetailAnchorInfo, @NonNull LinearLayout llPlayerOfflineMask,
      @NonNull LinearLayout llPlayerTrialBar, @NonNull LinearLayout llPlayerVipMask,
      @NonNull NestedScrollView nsvDetailContent, @NonNull Banner playLiveAd,
      @NonNull RelativeLayout rlDetailAnchorHeader, @NonNull RecyclerView rvDetailAds,
      @NonNull RecyclerView rvDetailLiveSection, @NonNull RecyclerView rvDetailSportSection,
      @NonNull TextView tvDetailAnchorName, @NonNull TextView tvDetailAnchorViewers,
      @NonNull TextView tvDetailLiveTag, @NonNull TextView tvDetailShare,
      @NonNull TextView tvLiveAdTime, @NonNull TextView tvPlayerOfflineMsg,
      @NonNull TextView tvPlayerTrialTips, @NonNull TextView tvPlayerVipBtn,
      @NonNull TextView tvPlayerVipTips) {
    this.rootView = rootView;
    this.flDetailPlayer = flDetailPlayer;
    this.fullPlayerDetail = fullPlayerDetail;
    this.ivDetailAvatar = ivDetailAvatar;
    this.ivDetailClose = ivDetailClose;
    this.ivDetailLiveTagIcon = ivDetailLiveTagIcon;
    this.llDetailAdsSection = llDetailAdsSection;
    this.llDetailAnchorInfo = llDetailAnchorInfo;
    this.llPlayerOfflineMask = llPlayerOfflineMask;
    this.llPlayerTrialBar = llPlayerTrialBar;
    this.llPlayerVipMask = llPlayerVipMask;
    this.nsvDetailContent = nsvDetailContent;
    this.playLiveAd = playLiveAd;
    this.rlDetailAnchorHeader = rlDetailAnchorHeader;
    this.rvDetailAds = rvDetailAds;
    this.rvDetailLiveSection = rvDetailLiveSection;
    this.rvDetailSportSection = rvDetailSportSection;
    this.tvDetailAnchorName = tvDetailAnchorName;
    this.tvDetailAnchorViewers = tvDetailAnchorViewers;
    this.tvDetailLiveTag = tvDetailLiveTag;
    this.tvDetailShare = tvDetailShare;
    this.tvLiveAdTime = tvLiveAdTime;
    this.tvPlayerOfflineMsg = tvPlayerOfflineMsg;
    this.tvPlayerTrialTips = tvPlayerTrialTips;
    this.tvPlayerVipBtn = tvPlayerVipBtn;
    this.tvPlayerVipTips = tvPlayerVipTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root with its concrete ConstraintLayout type, narrowing the View return type
    // declared by ViewBinding.
    return rootView;
  }

  @NonNull
  public static ActRealLiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller is responsible for placing getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRealLiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a given parent only lends its layout params to the root,
    // and attaching happens separately below, which is why a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.act_real_live_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Even a freshly inflated tree goes through bind, so a layout edit that drops or renames an id
    // fails here at once.
    return bind(root);
  }

  @NonNull
  public static ActRealLiveDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call; control
    // falls to the code after the block with id still set to the view that was not found. For
    // example, if tv_detail_share is absent, lookups stop there and that id is reported.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one missing id is
      // reported even when several are absent.
      id = R.id.fl_detail_player;
      FrameLayout flDetailPlayer = rootView.findViewById(id);
      if (flDetailPlayer == null) {
        break missingId;
      }

      id = R.id.full_player_detail;
      // findViewById is generic and casts its result to the variable's type, so an id present on a
      // view of another class throws ClassCastException here instead of reaching the missing-id
      // path.
      LivePlayerView fullPlayerDetail = rootView.findViewById(id);
      if (fullPlayerDetail == null) {
        break missingId;
      }

      id = R.id.iv_detail_avatar;
      ImageView ivDetailAvatar = rootView.findViewById(id);
      if (ivDetailAvatar == null) {
        break missingId;
      }

      id = R.id.iv_detail_close;
      ImageView ivDetailClose = rootView.findViewById(id);
      if (ivDetailClose == null) {
        break missingId;
      }

      id = R.id.iv_detail_live_tag_icon;
      ImageView ivDetailLiveTagIcon = rootView.findViewById(id);
      if (ivDetailLiveTagIcon == null) {
        break missingId;
      }

      id = R.id.ll_detail_ads_section;
      LinearLayout llDetailAdsSection = rootView.findViewById(id);
      if (llDetailAdsSection == null) {
        break missingId;
      }

      id = R.id.ll_detail_anchor_info;
      LinearLayout llDetailAnchorInfo = rootView.findViewById(id);
      if (llDetailAnchorInfo == null) {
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

      id = R.id.nsv_detail_content;
      NestedScrollView nsvDetailContent = rootView.findViewById(id);
      if (nsvDetailContent == null) {
        break missingId;
      }

      id = R.id.play_live_ad;
      // Banner is a third-party view; the same cast rule applies if the layout places something
      // else under this id.
      Banner playLiveAd = rootView.findViewById(id);
      if (playLiveAd == null) {
        break missingId;
      }

      id = R.id.rl_detail_anchor_header;
      RelativeLayout rlDetailAnchorHeader = rootView.findViewById(id);
      if (rlDetailAnchorHeader == null) {
        break missingId;
      }

      id = R.id.rv_detail_ads;
      // The three RecyclerView fields share a type, so only the id decides which list ends up in
      // which field.
      RecyclerView rvDetailAds = rootView.findViewById(id);
      if (rvDetailAds == null) {
        break missingId;
      }

      id = R.id.rv_detail_live_section;
      RecyclerView rvDetailLiveSection = rootView.findViewById(id);
      if (rvDetailLiveSection == null) {
        break missingId;
      }

      id = R.id.rv_detail_sport_section;
      RecyclerView rvDetailSportSection = rootView.findViewById(id);
      if (rvDetailSportSection == null) {
        break missingId;
      }

      id = R.id.tv_detail_anchor_name;
      TextView tvDetailAnchorName = rootView.findViewById(id);
      if (tvDetailAnchorName == null) {
        break missingId;
      }

      id = R.id.tv_detail_anchor_viewers;
      TextView tvDetailAnchorViewers = rootView.findViewById(id);
      if (tvDetailAnchorViewers == null) {
        break missingId;
      }

      id = R.id.tv_detail_live_tag;
      TextView tvDetailLiveTag = rootView.findViewById(id);
      if (tvDetailLiveTag == null) {
        break missingId;
      }

      id = R.id.tv_detail_share;
      TextView tvDetailShare = rootView.findViewById(id);
      if (tvDetailShare == null) {
        break missingId;
      }

      id = R.id.tv_live_ad_time;
      TextView tvLiveAdTime = rootView.findViewById(id);
      if (tvLiveAdTime == null) {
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

      // Last lookup; once it succeeds every local is non-null and the constructor call below is
      // reached.
      id = R.id.tv_player_vip_tips;
      TextView tvPlayerVipTips = rootView.findViewById(id);
      if (tvPlayerVipTips == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a layout whose top element has another type passes
      // all lookups and then fails this cast.
      return new ActRealLiveDetailBinding((ConstraintLayout) rootView, flDetailPlayer,
          fullPlayerDetail, ivDetailAvatar, ivDetailClose, ivDetailLiveTagIcon, llDetailAdsSection,
          llDetailAnchorInfo, llPlayerOfflineMask, llPlayerTrialBar, llPlayerVipMask,
          nsvDetailContent, playLiveAd, rlDetailAnchorHeader, rvDetailAds, rvDetailLiveSection,
          rvDetailSportSection, tvDetailAnchorName, tvDetailAnchorViewers, tvDetailLiveTag,
          tvDetailShare, tvLiveAdTime, tvPlayerOfflineMsg, tvPlayerTrialTips, tvPlayerVipBtn,
          tvPlayerVipTips);
    }
    // Turns the numeric id into its full resource name, with package, type and entry, so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, never as a null field in
    // a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
