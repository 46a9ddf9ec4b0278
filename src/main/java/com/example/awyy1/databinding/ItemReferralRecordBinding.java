/*
 * Wraps the item_referral_record layout, a LinearLayout with four TextViews, and exposes those
 * views as typed final fields. Both inflate overloads build the view tree and pass it to bind.
 * bind finds each child by id and throws if one is absent. bind can also be called directly on a
 * tree that already exists.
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

public final class ItemReferralRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvRewardAmount;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances come only from bind, and only after every child lookup has succeeded.
   */
  private ItemReferralRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCreateTime,
      @NonNull TextView tvDeviceId, @NonNull TextView tvRewardAmount,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvCreateTime = tvCreateTime;
    this.tvDeviceId = tvDeviceId;
    this.tvRewardAmount = tvRewardAmount;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReferralRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReferralRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can derive layout params; attachToRoot stays false and
    // any attaching is done below.
    View root = inflater.inflate(R.layout.item_referral_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReferralRecordBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvRewardAmount;
      TextView tvRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmount == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; otherwise this cast throws
      // ClassCastException.
      return new ItemReferralRecordBinding((LinearLayout) rootView, tvCreateTime, tvDeviceId,
          tvRewardAmount, tvStatus);
    }
    // id keeps the value set just before the failed lookup, so the message names that child: for
    // example id/tvDeviceId when tvCreateTime was found but tvDeviceId was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
