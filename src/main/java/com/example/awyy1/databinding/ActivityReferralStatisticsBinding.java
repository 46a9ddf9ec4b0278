/*
 * Holds typed references to the thirteen views of the referral statistics layout. Among them are a
 * chip group and three period chips, a leaderboard list with its empty-state layout, and summary
 * text views. inflate loads the layout resource and then calls bind, while binding an existing
 * view goes straight to bind. bind null-checks each id in turn and throws, naming the first one
 * that is absent. The root has to be a CoordinatorLayout.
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ActivityReferralStatisticsBinding implements ViewBinding {
  /**
   * Private root returned by getRoot with its concrete type, so callers need no cast to use it as
   * a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * The chips are looked up directly by their own ids, not through this group, so each must carry
   * its own id in the layout.
   */
  @NonNull
  public final ChipGroup chipGroupPeriod;

  @NonNull
  public final Chip chipMonth;

  @NonNull
  public final Chip chipWeek;

  @NonNull
  public final Chip chipYear;

  @NonNull
  public final LinearLayout layoutEmptyLeaderboard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewLeaderboard;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChartData;

  @NonNull
  public final TextView tvConversionRate;

  @NonNull
  public final TextView tvTotalEarnings;

  @NonNull
  public final TextView tvTotalReferrals;

  /**
   * Only bind calls this, and only after every view below has been found.
   */
  private ActivityReferralStatisticsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ChipGroup chipGroupPeriod, @NonNull Chip chipMonth,
      @NonNull Chip chipWeek, @NonNull Chip chipYear, @NonNull LinearLayout layoutEmptyLeaderboard,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewLeaderboard,
      @NonNull Toolbar toolbar, @NonNull TextView tvChartData, @NonNull TextView tvConversionRate,
      @NonNull TextView tvTotalEarnings, @NonNull TextView tvTotalReferrals) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipGroupPeriod = chipGroupPeriod;
    this.chipMonth = chipMonth;
    this.chipWeek = chipWeek;
    this.chipYear = chipYear;
    this.layoutEmptyLeaderboard = layoutEmptyLeaderboard;
    this.progressBar = progressBar;
    this.recyclerViewLeaderboard = recyclerViewLeaderboard;
    this.toolbar = toolbar;
    this.tvChartData = tvChartData;
    this.tvConversionRate = tvConversionRate;
    this.tvTotalEarnings = tvTotalEarnings;
    this.tvTotalReferrals = tvTotalReferrals;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferralStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attach; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferralStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this step. Attaching, when requested, happens
    // separately on the next line.
    View root = inflater.inflate(R.layout.activity_referral_statistics, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    // If bind then throws, the root has already been added to parent and stays there.
    return bind(root);
  }

  @NonNull
  public static ActivityReferralStatisticsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every break below jumps past the return to the error path that follows this block.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // findChildViewById yields null when no view under rootView has this id, and the check turns
      // that null into a break.
      id = R.id.chipGroupPeriod;
      ChipGroup chipGroupPeriod = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPeriod == null) {
        break missingId;
      }

      // If chipMonth and chipWeek are both absent, chipMonth is the one reported, because it is
      // checked first.
      id = R.id.chipMonth;
      Chip chipMonth = ViewBindings.findChildViewById(rootView, id);
      if (chipMonth == null) {
        break missingId;
      }

      id = R.id.chipWeek;
      Chip chipWeek = ViewBindings.findChildViewById(rootView, id);
      if (chipWeek == null) {
        break missingId;
      }

      id = R.id.chipYear;
      Chip chipYear = ViewBindings.findChildViewById(rootView, id);
      if (chipYear == null) {
        break missingId;
      }

      id = R.id.layoutEmptyLeaderboard;
      LinearLayout layoutEmptyLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyLeaderboard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewLeaderboard;
      RecyclerView recyclerViewLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLeaderboard == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvChartData;
      TextView tvChartData = ViewBindings.findChildViewById(rootView, id);
      if (tvChartData == null) {
        break missingId;
      }

      id = R.id.tvConversionRate;
      TextView tvConversionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvConversionRate == null) {
        break missingId;
      }

      id = R.id.tvTotalEarnings;
      TextView tvTotalEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarnings == null) {
        break missingId;
      }

      // The last required view; passing this check leads straight to the constructor call.
      id = R.id.tvTotalReferrals;
      TextView tvTotalReferrals = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReferrals == null) {
        break missingId;
      }

      // If rootView is some other layout type, the root cast fails with a ClassCastException, not
      // the missing-view error.
      return new ActivityReferralStatisticsBinding((CoordinatorLayout) rootView, btnBack,
          chipGroupPeriod, chipMonth, chipWeek, chipYear, layoutEmptyLeaderboard, progressBar,
          recyclerViewLeaderboard, toolbar, tvChartData, tvConversionRate, tvTotalEarnings,
          tvTotalReferrals);
    }
    // id still holds the value of the lookup that failed. With tvChartData absent, the message
    // ends in a name of the form package:id/tvChartData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
