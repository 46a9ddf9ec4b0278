/*
 * Binds the activity_webview layout, keeping its ConstraintLayout root and nine required child
 * views in final fields. The inflate overloads build the view tree and pass it to bind. bind
 * resolves the children in declaration order and either returns a fully populated holder or
 * throws, so no field can end up null. Callers reach the views through the public fields and the
 * root through getRoot.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addressBarContainer;

  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView urlText;

  @NonNull
  public final WebView webview;

  /**
   * The constructor is private, so instances only come from bind, which has already checked every
   * argument for null.
   */
  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addressBarContainer, @NonNull LinearLayout bottomNavigation,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnMenu, @NonNull ImageButton btnRefresh,
      @NonNull ImageView lockIcon, @NonNull ProgressBar progressBar, @NonNull TextView urlText,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.addressBarContainer = addressBarContainer;
    this.bottomNavigation = bottomNavigation;
    this.btnBack = btnBack;
    this.btnMenu = btnMenu;
    this.btnRefresh = btnRefresh;
    this.lockIcon = lockIcon;
    this.progressBar = progressBar;
    this.urlText = urlText;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here. With attachToRoot true, inflate would return
    // parent itself, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Lookups run in field order and stop at the first absent view. If several ids are missing,
    // only the earliest is reported, so address_bar_container is named before webview.
    missingId: {
      id = R.id.address_bar_container;
      FrameLayout addressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressBarContainer == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.url_text;
      TextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root type throws ClassCastException
      // instead of the NullPointerException below.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, addressBarContainer,
          bottomNavigation, btnBack, btnMenu, btnRefresh, lockIcon, progressBar, urlText, webview);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
