/*
 * Wraps the root of the shimmer_grid_item layout and exposes no child views, so the binding holds
 * only its LinearLayout root. inflate creates the tree and hands the root to bind, which rejects
 * null and casts to LinearLayout; a root of any other type throws ClassCastException.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.awyy1.R;

public final class ShimmerGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerGridItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerGridItemBinding bind(@NonNull View rootView) {
    // Needed because casting null to LinearLayout succeeds in Java, so without this check a
    // binding with a null root could be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerGridItemBinding((LinearLayout) rootView);
  }
}
