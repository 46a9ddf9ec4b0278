/*
 * Binds the gallery detail layout: a FrameLayout root holding a ViewPager2, a skeleton
 * placeholder, an app bar with a toolbar, a column of action buttons, a page indicator and a
 * loading area. bind resolves all sixteen child views in order, and the first one missing aborts
 * with a NullPointerException that names it. inflate only inflates the layout and then calls bind.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.example.awyy1.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityGalleryDetailBinding implements ViewBinding {
  /**
   * Also the object that bind casts; getRoot returns it typed as FrameLayout rather than plain
   * View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout skeletonLayout;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View skeletonImage;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * This Toolbar is the appcompat class, not a MaterialToolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout rightActionButtons;

  /**
   * btnLike is a LinearLayout, not a Button, so any click handling attaches to the layout view.
   */
  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final TextView tvLikeCount;

  /**
   * btnFavoriteContainer is a FrameLayout and btnFavorite an ImageView; both ids must exist for
   * bind to succeed.
   */
  @NonNull
  public final FrameLayout btnFavoriteContainer;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final ImageView btnComment;

  @NonNull
  public final ImageView btnDownload;

  /**
   * A TextView, so the page position is shown as text.
   */
  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingText;

  /**
   * Stores the views unchanged; bind passes them in field order.
   */
  private ActivityGalleryDetailBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager, @NonNull FrameLayout skeletonLayout, @NonNull View skeletonImage, @NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar, @NonNull LinearLayout rightActionButtons, @NonNull LinearLayout btnLike, @NonNull ImageView ivLike, @NonNull TextView tvLikeCount, @NonNull FrameLayout btnFavoriteContainer, @NonNull ImageView btnFavorite, @NonNull ImageView btnComment, @NonNull ImageView btnDownload, @NonNull TextView pageIndicator, @NonNull LinearLayout loadingContainer, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.skeletonLayout = skeletonLayout;
    this.skeletonImage = skeletonImage;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.rightActionButtons = rightActionButtons;
    this.btnLike = btnLike;
    this.ivLike = ivLike;
    this.tvLikeCount = tvLikeCount;
    this.btnFavoriteContainer = btnFavoriteContainer;
    this.btnFavorite = btnFavorite;
    this.btnComment = btnComment;
    this.btnDownload = btnDownload;
    this.pageIndicator = pageIndicator;
    this.loadingContainer = loadingContainer;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for detached inflation: passes a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and never lets the inflater attach, so root is always
    // the layout's own top view.
    View root = inflater.inflate(R.layout.activity_gallery_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so after any break id names the view that failed.
    missingId: {
      id = R.id.viewPager;
      // Lookups run in field order. For a layout missing both skeletonImage and loadingText, the
      // error names skeletonImage, the first one tried.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.skeletonLayout;
      FrameLayout skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }

      id = R.id.skeletonImage;
      View skeletonImage = ViewBindings.findChildViewById(rootView, id);
      if (skeletonImage == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rightActionButtons;
      LinearLayout rightActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (rightActionButtons == null) {
        break missingId;
      }

      id = R.id.btnLike;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.btnFavoriteContainer;
      FrameLayout btnFavoriteContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteContainer == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      ImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnComment;
      ImageView btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast even when every child was found.
      return new ActivityGalleryDetailBinding((FrameLayout) rootView, viewPager, skeletonLayout, skeletonImage, appBarLayout, toolbar, rightActionButtons, btnLike, ivLike, tvLikeCount, btnFavoriteContainer, btnFavorite, btnComment, btnDownload, pageIndicator, loadingContainer, loadingText);
    }
    // Turns the numeric id into its package:type/entry name, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so inflate and bind never return null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
