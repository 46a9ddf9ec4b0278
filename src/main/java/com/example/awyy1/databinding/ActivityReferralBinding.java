/*
 * Holds typed references to the seventeen views of the referral screen layout, each found once by
 * id. There are two ways in: inflate loads the layout resource and passes the result to bind, or a
 * caller binds a view that is already inflated. Both paths end in bind, which checks every
 * required id in a fixed order and throws on the first one it cannot find. The root must be a
 * CoordinatorLayout, and getRoot returns that root.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityReferralBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed only through getRoot, which returns it
   * with its concrete CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and set once by the constructor. bind null-checks every one before
   * construction, which is what backs the NonNull annotations.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnCopyCode;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final MaterialButton btnShareCode;

  @NonNull
  public final MaterialButton btnViewStatistics;

  @NonNull
  public final MaterialButton btnWithdraw;

  @NonNull
  public final LinearLayout layoutEmptyRecords;

  @NonNull
  public final MaterialCardView layoutReferralCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewRecords;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCurrentBalance;

  @NonNull
  public final TextView tvPendingRewards;

  @NonNull
  public final TextView tvReferralCode;

  @NonNull
  public final TextView tvTotalEarnings;

  @NonNull
  public final TextView tvTotalReferrals;

  @NonNull
  public final MaterialButton tvViewAllRecords;

  /**
   * Private, so instances come only from bind, after every argument has been found and
   * null-checked.
   */
  private ActivityReferralBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnCopyCode, @NonNull ImageButton btnRefresh,
      @NonNull MaterialButton btnShareCode, @NonNull MaterialButton btnViewStatistics,
      @NonNull MaterialButton btnWithdraw, @NonNull LinearLayout layoutEmptyRecords,
      @NonNull MaterialCardView layoutReferralCode, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewRecords, @NonNull Toolbar toolbar,
      @NonNull TextView tvCurrentBalance, @NonNull TextView tvPendingRewards,
      @NonNull TextView tvReferralCode, @NonNull TextView tvTotalEarnings,
      @NonNull TextView tvTotalReferrals, @NonNull MaterialButton tvViewAllRecords) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCopyCode = btnCopyCode;
    this.btnRefresh = btnRefresh;
    this.btnShareCode = btnShareCode;
    this.btnViewStatistics = btnViewStatistics;
    this.btnWithdraw = btnWithdraw;
    this.layoutEmptyRecords = layoutEmptyRecords;
    this.layoutReferralCode = layoutReferralCode;
    this.progressBar = progressBar;
    this.recyclerViewRecords = recyclerViewRecords;
    this.toolbar = toolbar;
    this.tvCurrentBalance = tvCurrentBalance;
    this.tvPendingRewards = tvPendingRewards;
    this.tvReferralCode = tvReferralCode;
    this.tvTotalEarnings = tvTotalEarnings;
    this.tvTotalReferrals = tvTotalReferrals;
    this.tvViewAllRecords = tvViewAllRecords;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The same object bind received; every other field is a view found beneath it.
    return rootView;
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below. A non-null parent
    // still lets the inflater build layout params that suit that parent's type.
    View root = inflater.inflate(R.layout.activity_referral, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attach, so if bind throws, the root has already been added to parent
    // and stays there.
    return bind(root);
  }

  @NonNull
  public static ActivityReferralBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A labeled block: each failed lookup breaks out to the throw below, and a binding is returned
    // only when the end of the block is reached.
    missingId: {
      // When several ids are absent, the error names whichever comes first in this sequence. With
      // btnBack and toolbar both gone, it reports btnBack.
      id = R.id.btnBack;
      // findChildViewById returns null instead of throwing when nothing under rootView has this
      // id. The cast to ImageButton is implied by its generic return type, so a view of another
      // type under this id throws a ClassCastException here.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCopyCode;
      MaterialButton btnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      MaterialButton btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.btnViewStatistics;
      MaterialButton btnViewStatistics = ViewBindings.findChildViewById(rootView, id);
      if (btnViewStatistics == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      MaterialButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.layoutEmptyRecords;
      LinearLayout layoutEmptyRecords = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyRecords == null) {
        break missingId;
      }

      id = R.id.layoutReferralCode;
      MaterialCardView layoutReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutReferralCode == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewRecords;
      RecyclerView recyclerViewRecords = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRecords == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCurrentBalance;
      TextView tvCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvPendingRewards;
      TextView tvPendingRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingRewards == null) {
        break missingId;
      }

      id = R.id.tvReferralCode;
      TextView tvReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralCode == null) {
        break missingId;
      }

      id = R.id.tvTotalEarnings;
      TextView tvTotalEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarnings == null) {
        break missingId;
      }

      id = R.id.tvTotalReferrals;
      TextView tvTotalReferrals = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReferrals == null) {
        break missingId;
      }

      id = R.id.tvViewAllRecords;
      // The last lookup; getting past it means all seventeen views exist.
      MaterialButton tvViewAllRecords = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAllRecords == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the view passed in is not a
      // CoordinatorLayout, even when every child view was found.
      return new ActivityReferralBinding((CoordinatorLayout) rootView, btnBack, btnCopyCode,
          btnRefresh, btnShareCode, btnViewStatistics, btnWithdraw, layoutEmptyRecords,
          layoutReferralCode, progressBar, recyclerViewRecords, toolbar, tvCurrentBalance,
          tvPendingRewards, tvReferralCode, tvTotalEarnings, tvTotalReferrals, tvViewAllRecords);
    }
    // Reached only through a break, so id still holds the resource id that failed. If btnCopyCode
    // was missing, this yields a name of the form package:id/btnCopyCode.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view is reported as a NullPointerException that names it, so a layout lacking a
    // view fails at bind time rather than at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
