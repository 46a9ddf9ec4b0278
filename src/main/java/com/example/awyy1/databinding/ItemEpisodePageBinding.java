/*
 * Binds the episode page layout: a LinearLayout root holding a range label and a RecyclerView of
 * episodes. inflate builds the tree, and bind looks up both children. It returns a binding only
 * when both exist and otherwise throws a NullPointerException naming the first missing id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemEpisodePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is held; the binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView episodeRecyclerView;

  @NonNull
  public final TextView tvEpisodeRange;

  private ItemEpisodePageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView episodeRecyclerView, @NonNull TextView tvEpisodeRange) {
    this.rootView = rootView;
    this.episodeRecyclerView = episodeRecyclerView;
    this.tvEpisodeRange = tvEpisodeRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode_page, parent, false);
    if (attachToParent) {
      // Attaching happens only here, so attachToParent true with a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodePageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The recycler is checked first, so if both children are missing the message names
    // episodeRecyclerView.
    missingId: {
      id = R.id.episodeRecyclerView;
      RecyclerView episodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (episodeRecyclerView == null) {
        break missingId;
      }

      // The layout id is the snake_case tv_episode_range, while the field is the camelCase
      // tvEpisodeRange, so the two names do not match one to one.
      id = R.id.tv_episode_range;
      TextView tvEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeRange == null) {
        break missingId;
      }

      return new ItemEpisodePageBinding((LinearLayout) rootView, episodeRecyclerView,
          tvEpisodeRange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
