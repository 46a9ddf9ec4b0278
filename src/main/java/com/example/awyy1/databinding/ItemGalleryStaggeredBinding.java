/*
 * Binds the staggered gallery item layout: a MaterialCardView root with a cover, a progress bar, a
 * title, a view count and a gradient view. It holds fewer views than the gallery binding, with no
 * tag or info rows. bind finds the five children in a fixed order and returns a binding only when
 * all are present. Otherwise it throws a NullPointerException naming the first missing id.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemGalleryStaggeredBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViews;

  /**
   * Declared as View, so any view type in the layout with this id satisfies bind.
   */
  @NonNull
  public final View vGradient;

  private ItemGalleryStaggeredBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView ivCover, @NonNull ProgressBar progressBar,
      @NonNull TextView tvTitle, @NonNull TextView tvViews, @NonNull View vGradient) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
    this.tvViews = tvViews;
    this.vGradient = vGradient;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryStaggeredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the root is added by hand below, which requires parent to
    // be non-null in that case.
    View root = inflater.inflate(R.layout.item_gallery_staggered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryStaggeredBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so the break leaves the failing one in id; ivCover is
    // checked first and vGradient last.
    missingId: {
      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.vGradient;
      View vGradient = ViewBindings.findChildViewById(rootView, id);
      if (vGradient == null) {
        break missingId;
      }

      // The MaterialCardView cast runs after the lookups, so a wrong root type surfaces as
      // ClassCastException rather than as a missing-view error.
      return new ItemGalleryStaggeredBinding((MaterialCardView) rootView, ivCover, progressBar,
          tvTitle, tvViews, vGradient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
