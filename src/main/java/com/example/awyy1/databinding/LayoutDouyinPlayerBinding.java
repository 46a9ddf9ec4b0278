/*
 * Binds the views of the layout_douyin_player layout to typed public fields, so callers can reach
 * them without repeated lookups. An instance is built only through inflate or bind. inflate
 * creates the view tree from R.layout.layout_douyin_player and hands its root to bind. bind finds
 * each required child by id and passes them all to the private constructor. If any required child
 * is absent, bind throws instead of returning a partly filled binding, so every field of a
 * returned instance is non-null.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;

/**
 * All fields are final and are set once in the constructor, so an instance keeps pointing at the
 * same view objects; a new tree needs a new inflate or bind.
 */
public final class LayoutDouyinPlayerBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot(); it is the same object as gsyLayoutId.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView bottomControlPanel;

  @NonNull
  public final MaterialCardView centerPlayContainer;

  /**
   * Not found by a child lookup: bind fills it with the root view itself, so it aliases rootView.
   */
  @NonNull
  public final FrameLayout gsyLayoutId;

  @NonNull
  public final ImageView iLike;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivCenterToggle;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivEpisode;

  @NonNull
  public final ImageView ivLandscapeFullscreen;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivPortraitFullscreen;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llProgressBar;

  @NonNull
  public final LinearLayout llTopLeftBar;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final SeekBar seekProgress;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final TextView tvDesc;

  /**
   * Typed as a MaterialCardView, not a TextView; the badge's text is held separately in
   * tvEpisodeBadgeText.
   */
  @NonNull
  public final MaterialCardView tvEpisodeBadge;

  @NonNull
  public final TextView tvEpisodeBadgeText;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvNetworkSpeed;

  /**
   * Also a MaterialCardView container rather than text, alongside the separate tvNetworkSpeed and
   * tvNetworkSpeedText TextViews.
   */
  @NonNull
  public final MaterialCardView tvNetworkSpeedBadge;

  @NonNull
  public final TextView tvNetworkSpeedText;

  @NonNull
  public final TextView tvTimeCurrent;

  @NonNull
  public final TextView tvTimeTotal;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which null-checks every argument first. The
   * parameter order must match the argument order in bind exactly: many parameters share a type,
   * so a swap would still compile and bind the wrong views.
   */
  private LayoutDouyinPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView bottomControlPanel, @NonNull MaterialCardView centerPlayContainer,
      @NonNull FrameLayout gsyLayoutId, @NonNull ImageView iLike, @NonNull ImageView ivBack,
      @NonNull ImageView ivCast, @NonNull ImageView ivCenterToggle, @NonNull ImageView ivCollect,
      @NonNull ImageView ivComment, @NonNull ImageView ivDownload, @NonNull ImageView ivEpisode,
      @NonNull ImageView ivLandscapeFullscreen, @NonNull ImageView ivPlayPause,
      @NonNull ImageView ivPortraitFullscreen, @NonNull LinearLayout llActions,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llProgressBar,
      @NonNull LinearLayout llTopLeftBar, @NonNull LinearLayout loadingContainer,
      @NonNull SeekBar seekProgress, @NonNull FrameLayout surfaceContainer, @NonNull TextView tvDesc,
      @NonNull MaterialCardView tvEpisodeBadge, @NonNull TextView tvEpisodeBadgeText,
      @NonNull TextView tvLikeCount, @NonNull TextView tvLoadingText,
      @NonNull TextView tvNetworkSpeed, @NonNull MaterialCardView tvNetworkSpeedBadge,
      @NonNull TextView tvNetworkSpeedText, @NonNull TextView tvTimeCurrent,
      @NonNull TextView tvTimeTotal, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomControlPanel = bottomControlPanel;
    this.centerPlayContainer = centerPlayContainer;
    this.gsyLayoutId = gsyLayoutId;
    this.iLike = iLike;
    this.ivBack = ivBack;
    this.ivCast = ivCast;
    this.ivCenterToggle = ivCenterToggle;
    this.ivCollect = ivCollect;
    this.ivComment = ivComment;
    this.ivDownload = ivDownload;
    this.ivEpisode = ivEpisode;
    this.ivLandscapeFullscreen = ivLandscapeFullscreen;
    this.ivPlayPause = ivPlayPause;
    this.ivPortraitFullscreen = ivPortraitFullscreen;
    this.llActions = llActions;
    this.llInfo = llInfo;
    this.llProgressBar = llProgressBar;
    this.llTopLeftBar = llTopLeftBar;
    this.loadingContainer = loadingContainer;
    this.seekProgress = seekProgress;
    this.surfaceContainer = surfaceContainer;
    this.tvDesc = tvDesc;
    this.tvEpisodeBadge = tvEpisodeBadge;
    this.tvEpisodeBadgeText = tvEpisodeBadgeText;
    this.tvLikeCount = tvLikeCount;
    this.tvLoadingText = tvLoadingText;
    this.tvNetworkSpeed = tvNetworkSpeed;
    this.tvNetworkSpeedBadge = tvNetworkSpeedBadge;
    this.tvNetworkSpeedText = tvNetworkSpeedText;
    this.tvTimeCurrent = tvTimeCurrent;
    this.tvTimeTotal = tvTimeTotal;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is neither given layout params by a parent nor attached; the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static LayoutDouyinPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDouyinPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. attachToRoot is
    // always false here; attaching, when asked for, is done by the addView below.
    View root = inflater.inflate(R.layout.layout_douyin_player, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id, so a failed inflate leaves no
    // binding behind.
    return bind(root);
  }

  /**
   * Builds a binding over an existing tree. The id variable is set before each lookup, so on the
   * first null result it still holds that child's id when control breaks out of the labeled block.
   * For example, if iv_cast is absent, the lookups for bottom_control_panel,
   * center_play_container, i_Like and iv_back succeed, id is left at R.id.iv_cast, and the
   * exception names that resource.
   */
  @NonNull
  public static LayoutDouyinPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_control_panel;
      MaterialCardView bottomControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlPanel == null) {
        break missingId;
      }

      id = R.id.center_play_container;
      MaterialCardView centerPlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerPlayContainer == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup. This cast throws ClassCastException if the root
      // is not a FrameLayout, once the first two lookups have succeeded.
      FrameLayout gsyLayoutId = (FrameLayout) rootView;

      id = R.id.i_Like;
      ImageView iLike = ViewBindings.findChildViewById(rootView, id);
      if (iLike == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cast;
      ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.iv_center_toggle;
      ImageView ivCenterToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterToggle == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivEpisode;
      ImageView ivEpisode = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisode == null) {
        break missingId;
      }

      id = R.id.iv_landscape_fullscreen;
      ImageView ivLandscapeFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeFullscreen == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_portrait_fullscreen;
      ImageView ivPortraitFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivPortraitFullscreen == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_progress_bar;
      LinearLayout llProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (llProgressBar == null) {
        break missingId;
      }

      id = R.id.llTopLeftBar;
      LinearLayout llTopLeftBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopLeftBar == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.seek_progress;
      SeekBar seekProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekProgress == null) {
        break missingId;
      }

      id = R.id.surface_container;
      FrameLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_episode_badge;
      MaterialCardView tvEpisodeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBadge == null) {
        break missingId;
      }

      id = R.id.tv_episode_badge_text;
      TextView tvEpisodeBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeBadgeText == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_network_speed;
      TextView tvNetworkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkSpeed == null) {
        break missingId;
      }

      id = R.id.tv_network_speed_badge;
      MaterialCardView tvNetworkSpeedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkSpeedBadge == null) {
        break missingId;
      }

      id = R.id.tv_network_speed_text;
      TextView tvNetworkSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkSpeedText == null) {
        break missingId;
      }

      id = R.id.tv_time_current;
      TextView tvTimeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCurrent == null) {
        break missingId;
      }

      id = R.id.tv_time_total;
      TextView tvTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTotal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast again for the rootView
      // field, so rootView and gsyLayoutId hold the same object.
      return new LayoutDouyinPlayerBinding((FrameLayout) rootView, bottomControlPanel,
          centerPlayContainer, gsyLayoutId, iLike, ivBack, ivCast, ivCenterToggle, ivCollect,
          ivComment, ivDownload, ivEpisode, ivLandscapeFullscreen, ivPlayPause, ivPortraitFullscreen,
          llActions, llInfo, llProgressBar, llTopLeftBar, loadingContainer, seekProgress,
          surfaceContainer, tvDesc, tvEpisodeBadge, tvEpisodeBadgeText, tvLikeCount, tvLoadingText,
          tvNetworkSpeed, tvNetworkSpeedBadge, tvNetworkSpeedText, tvTimeCurrent, tvTimeTotal,
          tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even if several are absent, because the first null
    // ends the lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
