/*
 * Binds the episode grid layout, whose root is a single TextView. bind therefore skips id lookups
 * and just checks the view for null and casts it.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.awyy1.R;

public final class ItemEpisodeGridBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same reference as rootView; both getRoot and this field return the one TextView.
   */
  @NonNull
  public final TextView tvEpisode;

  private ItemEpisodeGridBinding(@NonNull TextView rootView, @NonNull TextView tvEpisode) {
    this.rootView = rootView;
    this.tvEpisode = tvEpisode;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode_grid, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeGridBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here; Button extends TextView, so
    // a Button root would also pass.
    TextView tvEpisode = (TextView) rootView;

    return new ItemEpisodeGridBinding((TextView) rootView, tvEpisode);
  }
}
