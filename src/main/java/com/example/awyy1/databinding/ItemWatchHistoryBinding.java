/*
 * Gives typed access to the six child views of the item_watch_history layout, whose root is a
 * MaterialCardView. Callers either inflate the layout, which then calls bind on its root, or call
 * bind on a tree they already hold. bind looks up each id in a fixed order and builds the binding
 * only when all six are present, so every public field of a returned instance is non-null.
 * Otherwise it throws with the resource name of the first missing id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemWatchHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWatchTime;

  private ItemWatchHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnContinue, @NonNull ShapeableImageView ivThumbnail,
      @NonNull ProgressBar progressBar, @NonNull TextView tvProgress, @NonNull TextView tvTitle,
      @NonNull TextView tvWatchTime) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.ivThumbnail = ivThumbnail;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
    this.tvWatchTime = tvWatchTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout's root instead of parent, while passing parent
    // still lets that root's layout params be built for the container.
    View root = inflater.inflate(R.layout.item_watch_history, parent, false);
    // Attachment precedes bind, so a bind failure leaves the new view already inside parent;
    // parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWatchHistoryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // The order fixes which id is reported: a layout lacking both progressBar and tvWatchTime
    // fails on progressBar, the third lookup.
    missingId: {
      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWatchTime;
      TextView tvWatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchTime == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root; the six found views are passed in the same
      // order the fields are declared.
      return new ItemWatchHistoryBinding((MaterialCardView) rootView, btnContinue, ivThumbnail,
          progressBar, tvProgress, tvTitle, tvWatchTime);
    }
    // The int id is turned back into its resource name so the message identifies the missing view
    // as it is named in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
