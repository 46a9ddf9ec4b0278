/*
 * Gives typed access to the views of the feedback screen layout, whose root is a LinearLayout.
 * inflate builds the layout and hands it to bind, which looks up each required child by id in a
 * fixed order and stops at the first one that is absent. Only when all fourteen are found does it
 * build the object. The views are held in final fields, so a binding always refers to the views of
 * the single tree it was bound to.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The layout's top view, cast from the View passed to bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ChipGroup chipGroupType;

  /**
   * The four type chips are bound separately from chipGroupType, so each can be read directly and
   * not only through the group.
   */
  @NonNull
  public final Chip chipBug;

  @NonNull
  public final Chip chipFeature;

  @NonNull
  public final Chip chipContent;

  @NonNull
  public final Chip chipOther;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final MaterialButton btnUploadImage;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final CardView cvVerifyCode;

  @NonNull
  public final ImageView ivVerifyCode;

  @NonNull
  public final ImageView ivRefreshCode;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull ChipGroup chipGroupType, @NonNull Chip chipBug, @NonNull Chip chipFeature, @NonNull Chip chipContent, @NonNull Chip chipOther, @NonNull EditText etContent, @NonNull MaterialButton btnUploadImage, @NonNull RecyclerView rvImages, @NonNull EditText etVerifyCode, @NonNull CardView cvVerifyCode, @NonNull ImageView ivVerifyCode, @NonNull ImageView ivRefreshCode, @NonNull MaterialButton btnSubmit) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.chipGroupType = chipGroupType;
    this.chipBug = chipBug;
    this.chipFeature = chipFeature;
    this.chipContent = chipContent;
    this.chipOther = chipOther;
    this.etContent = etContent;
    this.btnUploadImage = btnUploadImage;
    this.rvImages = rvImages;
    this.etVerifyCode = etVerifyCode;
    this.cvVerifyCode = cvVerifyCode;
    this.ivVerifyCode = ivVerifyCode;
    this.ivRefreshCode = ivRefreshCode;
    this.btnSubmit = btnSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML get no LayoutParams until the
    // root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand, so root is the layout's
    // own top view and not the parent. The parent is still passed so that the root gets layout
    // params that match it.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code below, with id
    // still holding the id that was missing.
    missingId: {
      id = R.id.toolbar;
      // Searches below rootView for the id; null means the inflated layout lacks this view.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.chipGroupType;
      ChipGroup chipGroupType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupType == null) {
        break missingId;
      }

      id = R.id.chipBug;
      Chip chipBug = ViewBindings.findChildViewById(rootView, id);
      if (chipBug == null) {
        break missingId;
      }

      id = R.id.chipFeature;
      Chip chipFeature = ViewBindings.findChildViewById(rootView, id);
      if (chipFeature == null) {
        break missingId;
      }

      id = R.id.chipContent;
      Chip chipContent = ViewBindings.findChildViewById(rootView, id);
      if (chipContent == null) {
        break missingId;
      }

      id = R.id.chipOther;
      Chip chipOther = ViewBindings.findChildViewById(rootView, id);
      if (chipOther == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.btnUploadImage;
      MaterialButton btnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadImage == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.etVerifyCode;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.cvVerifyCode;
      CardView cvVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (cvVerifyCode == null) {
        break missingId;
      }

      id = R.id.ivVerifyCode;
      ImageView ivVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyCode == null) {
        break missingId;
      }

      id = R.id.ivRefreshCode;
      ImageView ivRefreshCode = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshCode == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root class makes this cast throw a
      // ClassCastException.
      return new ActivityFeedbackBinding((LinearLayout) rootView, toolbar, chipGroupType, chipBug, chipFeature, chipContent, chipOther, etContent, btnUploadImage, rvImages, etVerifyCode, cvVerifyCode, ivVerifyCode, ivRefreshCode, btnSubmit);
    }
    // id is the last one tried. For example, a layout with no etContent gives a message ending in
    // its resource name, com.example.awyy1:id/etContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
