/*
 * Binds the gallery item layout: a MaterialCardView holding a cover image, a progress bar, top-tag
 * and bottom-info rows, three text fields and a gradient view. bind looks up eight children by id.
 * It stops at the first absent one and throws a NullPointerException that names it; otherwise it
 * wraps them all with the card root. The two inflate overloads only build the tree and defer to
 * bind, so every binding obtained either way has passed the same checks.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemGalleryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final LinearLayout llBottomInfo;

  @NonNull
  public final LinearLayout llTopTags;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvHotTag;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViews;

  /**
   * Typed as plain View, so callers get only View methods here without casting.
   */
  @NonNull
  public final View vGradient;

  private ItemGalleryBinding(@NonNull MaterialCardView rootView, @NonNull ShapeableImageView ivCover,
      @NonNull LinearLayout llBottomInfo, @NonNull LinearLayout llTopTags,
      @NonNull ProgressBar progressBar, @NonNull TextView tvHotTag, @NonNull TextView tvTitle,
      @NonNull TextView tvViews, @NonNull View vGradient) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.llBottomInfo = llBottomInfo;
    this.llTopTags = llTopTags;
    this.progressBar = progressBar;
    this.tvHotTag = tvHotTag;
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
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied; the three-argument
    // overload takes a parent to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even though attaching is forced off. The manual addView
    // below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so with several views missing only the first is reported,
    // ivCover before llBottomInfo and so on.
    missingId: {
      id = R.id.ivCover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.llBottomInfo;
      LinearLayout llBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (llBottomInfo == null) {
        break missingId;
      }

      id = R.id.llTopTags;
      LinearLayout llTopTags = ViewBindings.findChildViewById(rootView, id);
      if (llTopTags == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvHotTag;
      TextView tvHotTag = ViewBindings.findChildViewById(rootView, id);
      if (tvHotTag == null) {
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

      // Runs only when all eight lookups passed; the cast throws ClassCastException if the root is
      // not a MaterialCardView.
      return new ItemGalleryBinding((MaterialCardView) rootView, ivCover, llBottomInfo, llTopTags,
          progressBar, tvHotTag, tvTitle, tvViews, vGradient);
    }
    // Converts the int id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
