/*
 * Binds the home VOD item layout: a CardView root with a cover image, a play icon, name and remark
 * texts and two gradient views. bind resolves the six children by id in a fixed order. It throws a
 * NullPointerException naming the first missing one, and otherwise wraps them with the root. Both
 * inflate overloads only create the view tree and pass it to bind.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemHomeVodBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * bottomGradient and topGradient are plain View references, so bind accepts any view type
   * carrying these ids.
   */
  @NonNull
  public final View bottomGradient;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final View topGradient;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRemark;

  private ItemHomeVodBinding(@NonNull CardView rootView, @NonNull View bottomGradient,
      @NonNull ImageView ivCover, @NonNull ImageView ivPlayIcon, @NonNull View topGradient,
      @NonNull TextView tvName, @NonNull TextView tvRemark) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.ivCover = ivCover;
    this.ivPlayIcon = ivPlayIcon;
    this.topGradient = topGradient;
    this.tvName = tvName;
    this.tvRemark = tvRemark;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeVodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the root in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true the root is added
    // below, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_home_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeVodBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // bottomGradient is checked first, so a layout missing both it and tvRemark reports
    // bottomGradient.
    missingId: {
      id = R.id.bottomGradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.topGradient;
      View topGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGradient == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a CardView throws
      // ClassCastException at this cast.
      return new ItemHomeVodBinding((CardView) rootView, bottomGradient, ivCover, ivPlayIcon,
          topGradient, tvName, tvRemark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
