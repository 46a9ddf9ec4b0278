/*
 * Binds the views of the layout_watermark_player layout, including the app's own
 * FixedWatermarkMaskView, to typed public fields. inflate creates the tree and passes its root to
 * bind. bind looks up each required child in a fixed order and builds the binding only if all are
 * present; otherwise it throws, naming the first absent id. The root must be a FrameLayout, since
 * it fills both rootView and gsyLayoutId through that cast.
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
import com.example.awyy1.widget.FixedWatermarkMaskView;

/**
 * Fields are final and set once, so one instance always refers to the same tree.
 */
public final class LayoutWatermarkPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FixedWatermarkMaskView fixedWatermarkMaskView;

  /**
   * Holds the root view itself rather than a looked-up child, so it aliases rootView.
   */
  @NonNull
  public final FrameLayout gsyLayoutId;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCenterToggle;

  @NonNull
  public final ImageView ivFullscreen;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llMaskControls;

  @NonNull
  public final LinearLayout llTopBar;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final SeekBar seekProgress;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvTimeCurrent;

  @NonNull
  public final TextView tvTimeTotal;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWatermarkCover;

  /**
   * Parameter order must line up with the argument order in bind; several parameters share a type,
   * so a mismatch would compile and bind the wrong views.
   */
  private LayoutWatermarkPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FixedWatermarkMaskView fixedWatermarkMaskView, @NonNull FrameLayout gsyLayoutId,
      @NonNull ImageView ivBack, @NonNull ImageView ivCenterToggle, @NonNull ImageView ivFullscreen,
      @NonNull LinearLayout llBottomBar, @NonNull LinearLayout llMaskControls,
      @NonNull LinearLayout llTopBar, @NonNull LinearLayout loadingContainer,
      @NonNull SeekBar seekProgress, @NonNull FrameLayout surfaceContainer,
      @NonNull TextView tvLoadingText, @NonNull TextView tvTimeCurrent, @NonNull TextView tvTimeTotal,
      @NonNull TextView tvTitle, @NonNull TextView tvWatermarkCover) {
    this.rootView = rootView;
    this.fixedWatermarkMaskView = fixedWatermarkMaskView;
    this.gsyLayoutId = gsyLayoutId;
    this.ivBack = ivBack;
    this.ivCenterToggle = ivCenterToggle;
    this.ivFullscreen = ivFullscreen;
    this.llBottomBar = llBottomBar;
    this.llMaskControls = llMaskControls;
    this.llTopBar = llTopBar;
    this.loadingContainer = loadingContainer;
    this.seekProgress = seekProgress;
    this.surfaceContainer = surfaceContainer;
    this.tvLoadingText = tvLoadingText;
    this.tvTimeCurrent = tvTimeCurrent;
    this.tvTimeTotal = tvTimeTotal;
    this.tvTitle = tvTitle;
    this.tvWatermarkCover = tvWatermarkCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWatermarkPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Inflation itself never attaches: the
   * parent only supplies layout params, and addView does the attaching.
   */
  @NonNull
  public static LayoutWatermarkPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_watermark_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup, id is set to the view being sought, so a break leaves it naming the first
   * missing view. For example, if ll_mask_controls is absent, the lookups up to ll_bottom_bar pass
   * and the exception reports ll_mask_controls.
   */
  @NonNull
  public static LayoutWatermarkPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fixed_watermark_mask_view;
      FixedWatermarkMaskView fixedWatermarkMaskView = ViewBindings.findChildViewById(rootView, id);
      if (fixedWatermarkMaskView == null) {
        break missingId;
      }

      // The cast runs only after the mask view lookup has succeeded, and throws ClassCastException
      // if the root is not a FrameLayout.
      FrameLayout gsyLayoutId = (FrameLayout) rootView;

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_center_toggle;
      ImageView ivCenterToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterToggle == null) {
        break missingId;
      }

      id = R.id.iv_fullscreen;
      ImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_mask_controls;
      LinearLayout llMaskControls = ViewBindings.findChildViewById(rootView, id);
      if (llMaskControls == null) {
        break missingId;
      }

      id = R.id.ll_top_bar;
      LinearLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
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

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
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

      id = R.id.tv_watermark_cover;
      TextView tvWatermarkCover = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkCover == null) {
        break missingId;
      }

      // Only reached when all thirteen looked-up views are non-null.
      return new LayoutWatermarkPlayerBinding((FrameLayout) rootView, fixedWatermarkMaskView,
          gsyLayoutId, ivBack, ivCenterToggle, ivFullscreen, llBottomBar, llMaskControls, llTopBar,
          loadingContainer, seekProgress, surfaceContainer, tvLoadingText, tvTimeCurrent,
          tvTimeTotal, tvTitle, tvWatermarkCover);
    }
    // Turns the remaining id into its resource name for the exception message, so the failure
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
