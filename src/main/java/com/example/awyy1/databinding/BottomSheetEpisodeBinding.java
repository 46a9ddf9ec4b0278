/*
 * Binds the bottom_sheet_episode layout and exposes its five required children as final fields
 * beside the LinearLayout root. inflate builds the tree detached, optionally adds it to a parent,
 * then delegates to bind. bind is also the entry point for a view inflated elsewhere, and it
 * either returns a complete holder or throws, naming the absent id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.awyy1.R;
import com.google.android.material.chip.ChipGroup;

public final class BottomSheetEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroupSources;

  @NonNull
  public final LinearLayout llPageIndicator;

  /**
   * This field is typed ImageView despite its tv prefix; the type follows the layout, so code must
   * not treat it as a TextView.
   */
  @NonNull
  public final ImageView tvCloseEpisode;

  @NonNull
  public final TextView tvEpisodeRange;

  @NonNull
  public final ViewPager2 viewPagerEpisodes;

  private BottomSheetEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup chipGroupSources, @NonNull LinearLayout llPageIndicator,
      @NonNull ImageView tvCloseEpisode, @NonNull TextView tvEpisodeRange,
      @NonNull ViewPager2 viewPagerEpisodes) {
    this.rootView = rootView;
    this.chipGroupSources = chipGroupSources;
    this.llPageIndicator = llPageIndicator;
    this.tvCloseEpisode = tvCloseEpisode;
    this.tvEpisodeRange = tvEpisodeRange;
    this.viewPagerEpisodes = viewPagerEpisodes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards makes inflate return this layout's own
    // LinearLayout, which bind needs; with true it would return parent.
    View root = inflater.inflate(R.layout.bottom_sheet_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEpisodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // All five lookups share one exit: a null result breaks here, with id naming the absent view.
    // Example: a layout with chip_group_sources and ll_page_indicator but no tv_close_episode
    // fails on the third lookup and reports tv_close_episode.
    missingId: {
      id = R.id.chip_group_sources;
      ChipGroup chipGroupSources = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSources == null) {
        break missingId;
      }

      id = R.id.ll_page_indicator;
      LinearLayout llPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llPageIndicator == null) {
        break missingId;
      }

      id = R.id.tv_close_episode;
      ImageView tvCloseEpisode = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseEpisode == null) {
        break missingId;
      }

      id = R.id.tv_episode_range;
      TextView tvEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeRange == null) {
        break missingId;
      }

      id = R.id.view_pager_episodes;
      // findChildViewById searches each child's subtree, so the pager may sit at any depth below
      // the root, not only as a direct child.
      ViewPager2 viewPagerEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerEpisodes == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BottomSheetEpisodeBinding((LinearLayout) rootView, chipGroupSources,
          llPageIndicator, tvCloseEpisode, tvEpisodeRange, viewPagerEpisodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
