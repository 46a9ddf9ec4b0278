/*
 * Inflates or wraps the cache settings screen layout and exposes two buttons, a progress bar and
 * two text views as public final fields. Both inflate overloads end in bind, which looks up the
 * five views in order and stops at the first missing one with a NullPointerException naming its
 * id. Only after all five lookups succeed does bind cast the root to ScrollView and build the
 * binding. Showing progress and filling in the cache text is left to the caller.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

/**
 * 快取設定 Fragment ViewBinding
 */
public final class FragmentCacheSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClearVideoCache;

  @NonNull
  public final Button btnRefreshCache;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvCacheStatus;

  /**
   * Private so that every instance comes from bind with all five views non-null.
   */
  private FragmentCacheSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnClearVideoCache, @NonNull Button btnRefreshCache,
      @NonNull ProgressBar progressBar, @NonNull TextView tvCacheSize,
      @NonNull TextView tvCacheStatus) {
    this.rootView = rootView;
    this.btnClearVideoCache = btnClearVideoCache;
    this.btnRefreshCache = btnRefreshCache;
    this.progressBar = progressBar;
    this.tvCacheSize = tvCacheSize;
    this.tvCacheStatus = tvCacheStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCacheSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the layout root's layout_* attributes unapplied; pass the container to
    // keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCacheSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cache_settings, parent, false);
    // The inflater never attaches, so bind always gets the layout root; parent must be non-null
    // when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCacheSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Order matters only for the error message: if btnRefreshCache and tvCacheSize are both
      // missing, btnRefreshCache is reported, because it is checked first.
      id = R.id.btnClearVideoCache;
      Button btnClearVideoCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearVideoCache == null) {
        break missingId;
      }

      id = R.id.btnRefreshCache;
      Button btnRefreshCache = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshCache == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvCacheStatus;
      TextView tvCacheStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheStatus == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException even with every id present.
      return new FragmentCacheSettingsBinding((ScrollView) rootView, btnClearVideoCache,
          btnRefreshCache, progressBar, tvCacheSize, tvCacheStatus);
    }
    // getResourceName gives the full package:type/name of the failed id, and it throws if these
    // resources don't know that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
