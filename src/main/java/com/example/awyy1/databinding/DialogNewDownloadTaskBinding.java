/*
 * Holds typed references to the views of the new download task dialog, whose root is a ScrollView
 * rather than a LinearLayout. Fifteen child views are bound: four MaterialButtons, four
 * TextInputEditTexts, four TextInputLayouts, a ProgressBar, a SwitchMaterial and a TextView.
 * inflate builds the layout and passes its root to bind. bind looks the views up in declaration
 * order, stops at the first that is absent and throws naming it, so a returned binding never holds
 * a null field.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogNewDownloadTaskBinding implements ViewBinding {
  /**
   * Typed ScrollView, so getRoot returns ScrollView and bind casts the root to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnCreate;

  @NonNull
  public final MaterialButton btnPaste;

  @NonNull
  public final MaterialButton btnSmartDetect;

  @NonNull
  public final TextInputEditText etEpisodeName;

  @NonNull
  public final TextInputEditText etSourceName;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextInputEditText etUrl;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchMaterial switchM3u8;

  /**
   * The TextInputLayout fields are found by their own ids, separately from the TextInputEditText
   * fields, so removing either one from the layout makes bind throw even if the other remains.
   */
  @NonNull
  public final TextInputLayout tilEpisodeName;

  @NonNull
  public final TextInputLayout tilSourceName;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final TextInputLayout tilUrl;

  @NonNull
  public final TextView tvM3u8Hint;

  /**
   * Private and called only by bind, with all fifteen views already checked.
   */
  private DialogNewDownloadTaskBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnCreate,
      @NonNull MaterialButton btnPaste, @NonNull MaterialButton btnSmartDetect,
      @NonNull TextInputEditText etEpisodeName, @NonNull TextInputEditText etSourceName,
      @NonNull TextInputEditText etTitle, @NonNull TextInputEditText etUrl,
      @NonNull ProgressBar progressBar, @NonNull SwitchMaterial switchM3u8,
      @NonNull TextInputLayout tilEpisodeName, @NonNull TextInputLayout tilSourceName,
      @NonNull TextInputLayout tilTitle, @NonNull TextInputLayout tilUrl,
      @NonNull TextView tvM3u8Hint) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCreate = btnCreate;
    this.btnPaste = btnPaste;
    this.btnSmartDetect = btnSmartDetect;
    this.etEpisodeName = etEpisodeName;
    this.etSourceName = etSourceName;
    this.etTitle = etTitle;
    this.etUrl = etUrl;
    this.progressBar = progressBar;
    this.switchM3u8 = switchM3u8;
    this.tilEpisodeName = tilEpisodeName;
    this.tilSourceName = tilSourceName;
    this.tilTitle = tilTitle;
    this.tilUrl = tilUrl;
    this.tvM3u8Hint = tvM3u8Hint;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewDownloadTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the ScrollView root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewDownloadTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate returns the ScrollView itself; with true it would return
    // parent, and the cast in bind would fail on it.
    View root = inflater.inflate(R.layout.dialog_new_download_task, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewDownloadTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups go in field declaration order, so with both btnCreate and tvM3u8Hint missing the
      // message names btnCreate.
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnPaste;
      MaterialButton btnPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.btnSmartDetect;
      MaterialButton btnSmartDetect = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartDetect == null) {
        break missingId;
      }

      id = R.id.etEpisodeName;
      TextInputEditText etEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (etEpisodeName == null) {
        break missingId;
      }

      id = R.id.etSourceName;
      TextInputEditText etSourceName = ViewBindings.findChildViewById(rootView, id);
      if (etSourceName == null) {
        break missingId;
      }

      id = R.id.etTitle;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.etUrl;
      TextInputEditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      // progressBar reuses an id name found in other dialogs; because the search stays under this
      // rootView, it resolves this layout's bar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.switchM3u8;
      SwitchMaterial switchM3u8 = ViewBindings.findChildViewById(rootView, id);
      if (switchM3u8 == null) {
        break missingId;
      }

      id = R.id.tilEpisodeName;
      TextInputLayout tilEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (tilEpisodeName == null) {
        break missingId;
      }

      id = R.id.tilSourceName;
      TextInputLayout tilSourceName = ViewBindings.findChildViewById(rootView, id);
      if (tilSourceName == null) {
        break missingId;
      }

      id = R.id.tilTitle;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      id = R.id.tilUrl;
      TextInputLayout tilUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilUrl == null) {
        break missingId;
      }

      id = R.id.tvM3u8Hint;
      TextView tvM3u8Hint = ViewBindings.findChildViewById(rootView, id);
      if (tvM3u8Hint == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here after all lookups pass.
      return new DialogNewDownloadTaskBinding((ScrollView) rootView, btnCancel, btnCreate,
          btnPaste, btnSmartDetect, etEpisodeName, etSourceName, etTitle, etUrl, progressBar,
          switchM3u8, tilEpisodeName, tilSourceName, tilTitle, tilUrl, tvM3u8Hint);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message,
    // for example ending in id/etUrl when that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers are not forced to catch it, and
    // an incomplete layout fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
