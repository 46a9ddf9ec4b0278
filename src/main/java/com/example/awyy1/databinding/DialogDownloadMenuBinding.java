/*
 * Gives typed access to the download menu dialog layout: a cancel MaterialButton and four
 * LinearLayout rows. inflate builds the layout and hands its root to bind, which resolves all five
 * views in order and throws a NullPointerException naming the first absent one. getRoot returns
 * the LinearLayout root that bind received.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;

public final class DialogDownloadMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  /**
   * The four menu entries are LinearLayout containers rather than buttons, so handlers attach
   * through View methods such as setOnClickListener.
   */
  @NonNull
  public final LinearLayout menuClearAll;

  @NonNull
  public final LinearLayout menuClearList;

  @NonNull
  public final LinearLayout menuNewTask;

  @NonNull
  public final LinearLayout menuViewDirectory;

  /**
   * Reachable only from bind, after every view has been found.
   */
  private DialogDownloadMenuBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull LinearLayout menuClearAll,
      @NonNull LinearLayout menuClearList, @NonNull LinearLayout menuNewTask,
      @NonNull LinearLayout menuViewDirectory) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.menuClearAll = menuClearAll;
    this.menuClearList = menuClearList;
    this.menuNewTask = menuNewTask;
    this.menuViewDirectory = menuViewDirectory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the result is this layout's root, which is then added to
    // parent by hand when asked.
    View root = inflater.inflate(R.layout.dialog_download_menu, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // btnCancel shares its id name with the new-task dialog's cancel button, but the lookup
      // stays within this rootView, so the two do not clash.
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.menuClearAll;
      LinearLayout menuClearAll = ViewBindings.findChildViewById(rootView, id);
      if (menuClearAll == null) {
        break missingId;
      }

      id = R.id.menuClearList;
      LinearLayout menuClearList = ViewBindings.findChildViewById(rootView, id);
      if (menuClearList == null) {
        break missingId;
      }

      id = R.id.menuNewTask;
      LinearLayout menuNewTask = ViewBindings.findChildViewById(rootView, id);
      if (menuNewTask == null) {
        break missingId;
      }

      id = R.id.menuViewDirectory;
      LinearLayout menuViewDirectory = ViewBindings.findChildViewById(rootView, id);
      if (menuViewDirectory == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new DialogDownloadMenuBinding((LinearLayout) rootView, btnCancel, menuClearAll,
          menuClearList, menuNewTask, menuViewDirectory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
