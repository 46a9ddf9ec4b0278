/*
 * Binds the gallery fragment's views: a swipe-to-refresh container, the RecyclerView, a progress
 * bar, an empty-state LinearLayout and the nonePic text view. inflate creates the layout under a
 * FrameLayout root and hands it to bind. bind resolves the five ids in order and builds the
 * binding. A fragment normally inflates with a parent and false, then returns getRoot from its
 * view-creation callback. Any absent view stops binding with an exception naming that id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as LinearLayout, so the view with id emptyView in this layout must be a LinearLayout;
   * the same id name in other layouts may map to other types.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView nonePic;

  /**
   * Private; all five views are guaranteed non-null because bind only calls this after every
   * lookup succeeds.
   */
  private FragmentGalleryBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar, @NonNull LinearLayout emptyView, @NonNull TextView nonePic) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.emptyView = emptyView;
    this.nonePic = nonePic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated view as the return value, so bind works on the layout root even
    // when a container is supplied.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    // A true flag needs a non-null parent, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; breaking out carries it to the error message after the
    // block.
    missingId: {
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.nonePic;
      TextView nonePic = ViewBindings.findChildViewById(rootView, id);
      if (nonePic == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, which matches getRoot's return type.
      return new FragmentGalleryBinding((FrameLayout) rootView, swipeRefresh, recyclerView, progressBar, emptyView, nonePic);
    }
    // Example: a layout without nonePic gets this far with id equal to R.id.nonePic and reports
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
