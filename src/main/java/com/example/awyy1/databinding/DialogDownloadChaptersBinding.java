/*
 * Binds the download-chapters dialog layout to its two TextInputEditText fields, giving callers
 * typed access to both inputs. inflate builds the layout and passes its root to bind, which looks
 * up both fields and throws if either is absent.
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
import com.google.android.material.textfield.TextInputEditText;

public final class DialogDownloadChaptersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etEndChapter;

  @NonNull
  public final TextInputEditText etStartChapter;

  /**
   * Fields are assigned only after bind has found both views, so neither can be null.
   */
  private DialogDownloadChaptersBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etEndChapter, @NonNull TextInputEditText etStartChapter) {
    this.rootView = rootView;
    this.etEndChapter = etEndChapter;
    this.etStartChapter = etStartChapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadChaptersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadChaptersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here so the call returns the inflated LinearLayout, not parent, and
    // bind needs that view as rootView.
    View root = inflater.inflate(R.layout.dialog_download_chapters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadChaptersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // etEndChapter is looked up before etStartChapter, so when both are absent the exception
      // names the end field.
      id = R.id.etEndChapter;
      TextInputEditText etEndChapter = ViewBindings.findChildViewById(rootView, id);
      if (etEndChapter == null) {
        break missingId;
      }

      id = R.id.etStartChapter;
      TextInputEditText etStartChapter = ViewBindings.findChildViewById(rootView, id);
      if (etStartChapter == null) {
        break missingId;
      }

      return new DialogDownloadChaptersBinding((LinearLayout) rootView, etEndChapter, etStartChapter);
    }
    // The message carries the full resource name of the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
