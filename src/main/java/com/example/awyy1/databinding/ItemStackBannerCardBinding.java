/*
 * Binds the item_stack_banner_card layout, a CardView root with one ImageView and four TextViews,
 * to typed final fields. The inflate overloads create the tree and send it through bind, and bind
 * can also wrap a tree built elsewhere. bind finds the five children in declaration order. It
 * either returns a fully populated binding or throws, naming the first absent id.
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

public final class ItemStackBannerCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivStackCover;

  @NonNull
  public final TextView tvStackDesc;

  @NonNull
  public final TextView tvStackRating;

  @NonNull
  public final TextView tvStackTitle;

  @NonNull
  public final TextView tvStackYear;

  /**
   * The four TextViews follow alphabetical field order, matching the order in which bind passes
   * them; swapping two arguments would still compile but bind the wrong views.
   */
  private ItemStackBannerCardBinding(@NonNull CardView rootView, @NonNull ImageView ivStackCover,
      @NonNull TextView tvStackDesc, @NonNull TextView tvStackRating,
      @NonNull TextView tvStackTitle, @NonNull TextView tvStackYear) {
    this.rootView = rootView;
    this.ivStackCover = ivStackCover;
    this.tvStackDesc = tvStackDesc;
    this.tvStackRating = tvStackRating;
    this.tvStackTitle = tvStackTitle;
    this.tvStackYear = tvStackYear;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStackBannerCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach, so the root gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStackBannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stack_banner_card, parent, false);
    // Attaching here instead of through the inflater keeps root as the layout's own root view,
    // since the inflater returns parent when it attaches; parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStackBannerCardBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.ivStackCover;
      ImageView ivStackCover = ViewBindings.findChildViewById(rootView, id);
      if (ivStackCover == null) {
        break missingId;
      }

      id = R.id.tvStackDesc;
      TextView tvStackDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStackDesc == null) {
        break missingId;
      }

      id = R.id.tvStackRating;
      TextView tvStackRating = ViewBindings.findChildViewById(rootView, id);
      if (tvStackRating == null) {
        break missingId;
      }

      id = R.id.tvStackTitle;
      TextView tvStackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStackTitle == null) {
        break missingId;
      }

      id = R.id.tvStackYear;
      TextView tvStackYear = ViewBindings.findChildViewById(rootView, id);
      if (tvStackYear == null) {
        break missingId;
      }

      return new ItemStackBannerCardBinding((CardView) rootView, ivStackCover, tvStackDesc,
          tvStackRating, tvStackTitle, tvStackYear);
    }
    // If, say, tvStackRating is missing, ivStackCover and tvStackDesc were already found, but the
    // message names only tvStackRating.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
