/*
 * Binds the episode button layout, whose root view is itself the Button. There are no children to
 * look up, so bind only checks for null and casts.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.awyy1.R;

public final class ItemEpisodeButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * Holds the same object as rootView, so changing tvEpisode changes the root itself.
   */
  @NonNull
  public final Button tvEpisode;

  private ItemEpisodeButtonBinding(@NonNull Button rootView, @NonNull Button tvEpisode) {
    this.rootView = rootView;
    this.tvEpisode = tvEpisode;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode_button, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the passed view is a Button, since no container wraps it in
    // this layout.
    Button tvEpisode = (Button) rootView;

    return new ItemEpisodeButtonBinding((Button) rootView, tvEpisode);
  }
}
