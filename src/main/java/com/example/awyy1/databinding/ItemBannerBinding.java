/*
 * Binds the item_banner layout, a FrameLayout root holding one image view and four text views, to
 * typed fields. Both inflate overloads inflate the layout and hand the root to bind. bind resolves
 * all five children in a fixed order, or throws an exception naming the first one it could not
 * find.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBannerCover;

  @NonNull
  public final TextView tvBannerDesc;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvBannerYear;

  @NonNull
  public final TextView tvRating;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private ItemBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBannerCover,
      @NonNull TextView tvBannerDesc, @NonNull TextView tvBannerTitle,
      @NonNull TextView tvBannerYear, @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.ivBannerCover = ivBannerCover;
    this.tvBannerDesc = tvBannerDesc;
    this.tvBannerTitle = tvBannerTitle;
    this.tvBannerYear = tvBannerYear;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the FrameLayout root is returned. If attachToParent is
    // true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is recorded before its search, so a break carries the failing ID out of the block.
    // For example, if only tvBannerYear is missing, three lookups succeed, the fourth breaks out,
    // and tvRating is never searched.
    missingId: {
      id = R.id.ivBannerCover;
      ImageView ivBannerCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerCover == null) {
        break missingId;
      }

      id = R.id.tvBannerDesc;
      TextView tvBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDesc == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvBannerYear;
      TextView tvBannerYear = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerYear == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of item_banner is not a FrameLayout.
      return new ItemBannerBinding((FrameLayout) rootView, ivBannerCover, tvBannerDesc,
          tvBannerTitle, tvBannerYear, tvRating);
    }
    // Converts the ID recorded at the break into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
