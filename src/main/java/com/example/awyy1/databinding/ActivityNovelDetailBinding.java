/*
 * Holds typed references to the views of the novel detail layout, whose root is a
 * CoordinatorLayout. The inflate overloads build R.layout.activity_novel_detail and pass its root
 * to bind. bind looks up fourteen child ids in a fixed order and constructs the binding only when
 * all are found. A missing id ends the lookups at once and raises a NullPointerException carrying
 * that id's resource name.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * All view fields are final, so one binding maps to exactly one inflated hierarchy.
 */
public final class ActivityNovelDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnAddToBookshelf;

  @NonNull
  public final MaterialButton btnStartReading;

  @NonNull
  public final ChipGroup chipGroupTags;

  /**
   * A single Chip looked up by its own id, separate from whatever chips chipGroupTags holds.
   */
  @NonNull
  public final Chip chipStatus;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView ivBackgroundBlur;

  @NonNull
  public final ImageView ivCover;

  /**
   * This is the AndroidX AppCompat Toolbar, the type AppCompatActivity.setSupportActionBar
   * accepts, not android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBlurb;

  @NonNull
  public final TextView tvChapterCount;

  @NonNull
  public final TextView tvLatestChapter;

  @NonNull
  public final TextView tvNovelName;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ActivityNovelDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnAddToBookshelf,
      @NonNull MaterialButton btnStartReading, @NonNull ChipGroup chipGroupTags,
      @NonNull Chip chipStatus, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageView ivBackgroundBlur, @NonNull ImageView ivCover, @NonNull Toolbar toolbar,
      @NonNull TextView tvAuthor, @NonNull TextView tvBlurb, @NonNull TextView tvChapterCount,
      @NonNull TextView tvLatestChapter, @NonNull TextView tvNovelName) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddToBookshelf = btnAddToBookshelf;
    this.btnStartReading = btnStartReading;
    this.chipGroupTags = chipGroupTags;
    this.chipStatus = chipStatus;
    this.collapsingToolbar = collapsingToolbar;
    this.ivBackgroundBlur = ivBackgroundBlur;
    this.ivCover = ivCover;
    this.toolbar = toolbar;
    this.tvAuthor = tvAuthor;
    this.tvBlurb = tvBlurb;
    this.tvChapterCount = tvChapterCount;
    this.tvLatestChapter = tvLatestChapter;
    this.tvNovelName = tvNovelName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNovelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNovelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is handled below rather than by the inflater, so root stays the layout's own top
    // view.
    View root = inflater.inflate(R.layout.activity_novel_detail, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNovelDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run top to bottom; the first missing id stops the block and is the one reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnAddToBookshelf;
      MaterialButton btnAddToBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToBookshelf == null) {
        break missingId;
      }

      id = R.id.btnStartReading;
      MaterialButton btnStartReading = ViewBindings.findChildViewById(rootView, id);
      if (btnStartReading == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.chipStatus;
      // If the view under this id is not a Chip, the typed assignment throws ClassCastException
      // rather than reaching the null check.
      Chip chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.ivBackgroundBlur;
      ImageView ivBackgroundBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundBlur == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvBlurb;
      TextView tvBlurb = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurb == null) {
        break missingId;
      }

      id = R.id.tvChapterCount;
      TextView tvChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterCount == null) {
        break missingId;
      }

      id = R.id.tvLatestChapter;
      TextView tvLatestChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestChapter == null) {
        break missingId;
      }

      id = R.id.tvNovelName;
      TextView tvNovelName = ViewBindings.findChildViewById(rootView, id);
      if (tvNovelName == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityNovelDetailBinding((CoordinatorLayout) rootView, appBarLayout,
          btnAddToBookshelf, btnStartReading, chipGroupTags, chipStatus, collapsingToolbar,
          ivBackgroundBlur, ivCover, toolbar, tvAuthor, tvBlurb, tvChapterCount, tvLatestChapter,
          tvNovelName);
    }
    // Example: if appBarLayout is found but btnAddToBookshelf is not, id holds
    // R.id.btnAddToBookshelf, the later twelve ids are never searched, and the message ends with
    // that view's package:id/btnAddToBookshelf name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
