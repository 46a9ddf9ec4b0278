/*
 * Holds typed references to the search screen's views: the keyword field and search trigger, a
 * results list, and the loading and empty-state panels. inflate loads the layout resource and
 * hands it to bind, and bind looks up each child by id in a fixed order. bind throws, naming the
 * first view it cannot find. Unlike the children, layoutRoot is not looked up: it is the root view
 * itself, which must be a ConstraintLayout.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * The same object as layoutRoot; both come from the one view bind receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final MaterialCardView emptyContainer;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final ImageView ivEmptyIcon;

  /**
   * Not a separate view: bind fills it by casting the root, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final MaterialCardView layoutSearchBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialCardView progressBarContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Declared as a plain View, so the lookup accepts whatever view type carries this id.
   */
  @NonNull
  public final View topGradient;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvEmptySub;

  @NonNull
  public final LinearLayout tvSectionTitle;

  /**
   * Private; bind is its only caller, and calls it only once every lookup has succeeded.
   */
  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnSearch,
      @NonNull MaterialCardView emptyContainer, @NonNull EditText etKeyword,
      @NonNull LinearLayout ivBack, @NonNull ImageView ivEmptyIcon,
      @NonNull ConstraintLayout layoutRoot, @NonNull MaterialCardView layoutSearchBar,
      @NonNull ProgressBar progressBar, @NonNull MaterialCardView progressBarContainer,
      @NonNull RecyclerView recyclerView, @NonNull View topGradient, @NonNull TextView tvEmpty,
      @NonNull TextView tvEmptySub, @NonNull LinearLayout tvSectionTitle) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.emptyContainer = emptyContainer;
    this.etKeyword = etKeyword;
    this.ivBack = ivBack;
    this.ivEmptyIcon = ivEmptyIcon;
    this.layoutRoot = layoutRoot;
    this.layoutSearchBar = layoutSearchBar;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.recyclerView = recyclerView;
    this.topGradient = topGradient;
    this.tvEmpty = tvEmpty;
    this.tvEmptySub = tvEmptySub;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the inflater never attaches the view itself.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and reaches the error path after it.
    missingId: {
      id = R.id.btnSearch;
      LinearLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      MaterialCardView emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.etKeyword;
      // If the view under this id is not an EditText, the implied cast on assignment throws a
      // ClassCastException instead of the missing-view error.
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.ivBack;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      // No lookup and no change to id. If rootView is not a ConstraintLayout, this cast throws
      // before the remaining views are checked.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      // The resource id is written with underscores while the field is camel case, so a missing
      // view is reported under the name layout_search_bar.
      id = R.id.layout_search_bar;
      MaterialCardView layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      MaterialCardView progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topGradient;
      View topGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGradient == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptySub;
      TextView tvEmptySub = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySub == null) {
        break missingId;
      }

      // The last lookup; passing it means all thirteen looked-up views exist.
      id = R.id.tvSectionTitle;
      LinearLayout tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // The root is cast a second time here and passed as rootView, the same object already held
      // in layoutRoot.
      return new ActivitySearchBinding((ConstraintLayout) rootView, btnSearch, emptyContainer,
          etKeyword, ivBack, ivEmptyIcon, layoutRoot, layoutSearchBar, progressBar,
          progressBarContainer, recyclerView, topGradient, tvEmpty, tvEmptySub, tvSectionTitle);
    }
    // id holds the lookup that broke. For a missing progressBarContainer, the name has the form
    // package:id/progressBarContainer.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined directly to that resource name, with the prefix's
    // trailing space as the only separator.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
