/*
 * Binds the item_short_video layout, whose root is a CustomDouyinPlayer. It exposes a
 * ShimmerFrameLayout, an ImageView and a ProgressBar found by id, plus the player itself. inflate
 * builds the tree and calls bind. bind looks up the three children in order and throws, naming the
 * first missing one. The root is stored twice, as rootView and as player.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.example.awyy1.widget.CustomDouyinPlayer;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ItemShortVideoBinding implements ViewBinding {
  @NonNull
  private final CustomDouyinPlayer rootView;

  @NonNull
  public final ShimmerFrameLayout feedShimmerLayout;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Same object as rootView; it comes from casting the root, not from a child lookup.
   */
  @NonNull
  public final CustomDouyinPlayer player;

  private ItemShortVideoBinding(@NonNull CustomDouyinPlayer rootView,
      @NonNull ShimmerFrameLayout feedShimmerLayout, @NonNull ImageView ivPlaceholder,
      @NonNull ProgressBar loadingProgress, @NonNull CustomDouyinPlayer player) {
    this.rootView = rootView;
    this.feedShimmerLayout = feedShimmerLayout;
    this.ivPlaceholder = ivPlaceholder;
    this.loadingProgress = loadingProgress;
    this.player = player;
  }

  @Override
  @NonNull
  public CustomDouyinPlayer getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; with attachToRoot false, this call never adds the
    // view.
    View root = inflater.inflate(R.layout.item_short_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortVideoBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    // Only three ids are searched; the player needs no lookup because it is the root.
    missingId: {
      id = R.id.feedShimmerLayout;
      ShimmerFrameLayout feedShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedShimmerLayout == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Casting the root itself means a layout whose root is not a CustomDouyinPlayer throws
      // ClassCastException here, even after all three children were found.
      CustomDouyinPlayer player = (CustomDouyinPlayer) rootView;

      return new ItemShortVideoBinding((CustomDouyinPlayer) rootView, feedShimmerLayout,
          ivPlaceholder, loadingProgress, player);
    }
    // Reached only through a break, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
