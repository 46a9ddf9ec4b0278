/*
 * Binds the activity_watermark_video layout, whose FrameLayout root holds a back ImageButton and a
 * WatermarkVideoPlayer. Both inflate overloads end in bind, which looks up each required child by
 * id. It either builds the immutable holder or throws, naming the first id it did not find.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.example.awyy1.widget.WatermarkVideoPlayer;

public final class ActivityWatermarkVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final WatermarkVideoPlayer videoWaterPlayer;

  private ActivityWatermarkVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull WatermarkVideoPlayer videoWaterPlayer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.videoWaterPlayer = videoWaterPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWatermarkVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWatermarkVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params, and inflate returns the inflated
    // FrameLayout rather than parent. Attaching by hand afterwards keeps that root for bind.
    View root = inflater.inflate(R.layout.activity_watermark_video, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWatermarkVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block with id already set, which skips the
    // constructor. Example: if btn_back is found but video_water_player is not, the message names
    // video_water_player.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.video_water_player;
      WatermarkVideoPlayer videoWaterPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoWaterPlayer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityWatermarkVideoBinding((FrameLayout) rootView, btnBack, videoWaterPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
