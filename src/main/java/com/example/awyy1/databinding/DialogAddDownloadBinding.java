/*
 * Binds the dialog_add_download layout, holding the LinearLayout root, two EditText fields, a
 * TextView used as a paste control and a hint TextView. The inflate overloads build the tree and
 * hand it to bind. bind checks each child in declaration order and builds the holder only when all
 * four exist; otherwise it throws with the name of the first missing id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class DialogAddDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a TextView rather than a Button, so callers attach any click behaviour.
   */
  @NonNull
  public final TextView btnPaste;

  @NonNull
  public final EditText etDownloadTitle;

  @NonNull
  public final EditText etDownloadUrl;

  @NonNull
  public final TextView tvUrlHint;

  private DialogAddDownloadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnPaste,
      @NonNull EditText etDownloadTitle, @NonNull EditText etDownloadUrl,
      @NonNull TextView tvUrlHint) {
    this.rootView = rootView;
    this.btnPaste = btnPaste;
    this.etDownloadTitle = etDownloadTitle;
    this.etDownloadUrl = etDownloadUrl;
    this.tvUrlHint = tvUrlHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view stays detached during inflation, so bind receives this layout's LinearLayout even
    // when a parent is given. Attachment follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddDownloadBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // These ids are camelCase, so a failure message names a view such as etDownloadUrl exactly as
    // written in R.id.
    missingId: {
      id = R.id.btnPaste;
      TextView btnPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.etDownloadTitle;
      EditText etDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (etDownloadTitle == null) {
        break missingId;
      }

      id = R.id.etDownloadUrl;
      EditText etDownloadUrl = ViewBindings.findChildViewById(rootView, id);
      if (etDownloadUrl == null) {
        break missingId;
      }

      id = R.id.tvUrlHint;
      TextView tvUrlHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUrlHint == null) {
        break missingId;
      }

      // All four views are non-null here; a root that is not a LinearLayout throws
      // ClassCastException.
      return new DialogAddDownloadBinding((LinearLayout) rootView, btnPaste, etDownloadTitle,
          etDownloadUrl, tvUrlHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
