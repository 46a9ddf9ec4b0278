/*
 * Wraps the item_banner_page layout, whose root view is itself a RecyclerView. That view is
 * exposed both through getRoot and as episodeRecyclerView. bind does no child lookups, so it never
 * fails for a missing ID.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.awyy1.R;

public final class ItemBannerPageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView episodeRecyclerView;

  private ItemBannerPageBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView episodeRecyclerView) {
    this.rootView = rootView;
    this.episodeRecyclerView = episodeRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the RecyclerView root is returned. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_banner_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerPageBinding bind(@NonNull View rootView) {
    // An explicit null check that throws NullPointerException with the message rootView. A root
    // that is not a RecyclerView instead fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the episode list.
    return new ItemBannerPageBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
