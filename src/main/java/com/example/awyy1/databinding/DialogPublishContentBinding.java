/*
 * Inflates or wraps the publish-content dialog layout and resolves its fourteen child views into
 * public final fields, so callers can reach etTitle, etDescription, etTags, etCoverUrl, the three
 * upload cards, btnPublish, ivClose, the progress views and recyclerMediaPreview without doing
 * their own lookups. Both inflate overloads end in bind, which is the only place the views are
 * found. The private constructor only stores what bind has already checked. bind requires every
 * listed id to exist below the root and the root to be a ScrollView, so a layout edit that renames
 * or drops one of these ids fails at the first inflate rather than later.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * 內容發布對話框 ViewBinding
 */
public final class DialogPublishContentBinding implements ViewBinding {
  /**
   * Private and typed as the layout's ScrollView root; getRoot is its only reader here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnPublish;

  @NonNull
  public final MaterialCardView btnUploadAudio;

  @NonNull
  public final MaterialCardView btnUploadImage;

  @NonNull
  public final MaterialCardView btnUploadVideo;

  @NonNull
  public final TextInputEditText etCoverUrl;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etTags;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextInputLayout layoutCoverUrl;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerMediaPreview;

  @NonNull
  public final TextView tvProgress;

  private DialogPublishContentBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnPublish, @NonNull MaterialCardView btnUploadAudio,
      @NonNull MaterialCardView btnUploadImage, @NonNull MaterialCardView btnUploadVideo,
      @NonNull TextInputEditText etCoverUrl, @NonNull TextInputEditText etDescription,
      @NonNull TextInputEditText etTags, @NonNull TextInputEditText etTitle,
      @NonNull ImageView ivClose, @NonNull TextInputLayout layoutCoverUrl,
      @NonNull LinearLayout layoutProgress, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerMediaPreview, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.btnPublish = btnPublish;
    this.btnUploadAudio = btnUploadAudio;
    this.btnUploadImage = btnUploadImage;
    this.btnUploadVideo = btnUploadVideo;
    this.etCoverUrl = etCoverUrl;
    this.etDescription = etDescription;
    this.etTags = etTags;
    this.etTitle = etTitle;
    this.ivClose = ivClose;
    this.layoutCoverUrl = layoutCoverUrl;
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.recyclerMediaPreview = recyclerMediaPreview;
    this.tvProgress = tvProgress;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers can use scroll methods without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build LayoutParams from and the layout
   * root's layout_* attributes are dropped; use the three-argument form when the container is
   * known.
   */
  @NonNull
  public static DialogPublishContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPublishContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because an attaching inflate returns the parent
    // rather than the layout root, and bind must receive the layout root.
    View root = inflater.inflate(R.layout.dialog_publish_content, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view already inflated from this layout; lookups search the root's
   * descendants, not the root itself, and run in field order.
   */
  @NonNull
  public static DialogPublishContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break skips the return and falls through to the throw with id still holding the failed
    // lookup; for example, if both etTags and ivClose are missing, etTags is checked first, so it
    // is the one reported.
    missingId: {
      id = R.id.btnPublish;
      MaterialButton btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btnUploadAudio;
      MaterialCardView btnUploadAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadAudio == null) {
        break missingId;
      }

      id = R.id.btnUploadImage;
      MaterialCardView btnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadImage == null) {
        break missingId;
      }

      id = R.id.btnUploadVideo;
      MaterialCardView btnUploadVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadVideo == null) {
        break missingId;
      }

      id = R.id.etCoverUrl;
      TextInputEditText etCoverUrl = ViewBindings.findChildViewById(rootView, id);
      if (etCoverUrl == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etTags;
      TextInputEditText etTags = ViewBindings.findChildViewById(rootView, id);
      if (etTags == null) {
        break missingId;
      }

      id = R.id.etTitle;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layoutCoverUrl;
      TextInputLayout layoutCoverUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoverUrl == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerMediaPreview;
      RecyclerView recyclerMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMediaPreview == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; a root of another type with all these
      // ids throws ClassCastException here.
      return new DialogPublishContentBinding((ScrollView) rootView, btnPublish, btnUploadAudio,
          btnUploadImage, btnUploadVideo, etCoverUrl, etDescription, etTags, etTitle, ivClose,
          layoutCoverUrl, layoutProgress, progressBar, recyclerMediaPreview, tvProgress);
    }
    // getResourceName turns the int id into its package:type/name form for the message, and it
    // throws Resources.NotFoundException if these resources don't know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
