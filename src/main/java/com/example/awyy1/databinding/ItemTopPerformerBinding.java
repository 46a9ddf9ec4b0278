/*
 * Binds the item_top_performer layout, a LinearLayout with four TextViews, to typed final fields.
 * Inflation funnels into bind, which finds each child by id in a fixed order. It builds the
 * binding only when all four are present; otherwise it throws with the missing id's resource name.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemTopPerformerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEarnings;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvReferrals;

  @NonNull
  public final TextView tvUsername;

  /**
   * Reachable only from bind, which ensures all five arguments are non-null.
   */
  private ItemTopPerformerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEarnings,
      @NonNull TextView tvRank, @NonNull TextView tvReferrals, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.tvEarnings = tvEarnings;
    this.tvRank = tvRank;
    this.tvReferrals = tvReferrals;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopPerformerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopPerformerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here; the inflater does not attach and returns the layout
    // root itself.
    View root = inflater.inflate(R.layout.item_top_performer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopPerformerBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    // The lookup order tvEarnings, tvRank, tvReferrals, tvUsername decides which id is reported
    // when several are missing: the earliest in this order wins.
    missingId: {
      id = R.id.tvEarnings;
      TextView tvEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvEarnings == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvReferrals;
      TextView tvReferrals = ViewBindings.findChildViewById(rootView, id);
      if (tvReferrals == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast fails otherwise, even when every child was
      // found.
      return new ItemTopPerformerBinding((LinearLayout) rootView, tvEarnings, tvRank, tvReferrals,
          tvUsername);
    }
    // Turns the numeric id into a name of the form package:id/tvRank so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
