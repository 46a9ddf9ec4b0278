/*
 * Holds the download-record card's root view and its ten child views, so callers reach them as
 * fields instead of searching by id each time. Both inflate overloads end in bind. bind looks up
 * every child by id in a fixed order and builds an instance only once all ten are found; otherwise
 * it throws, naming the first missing id. The fields are final, so a binding stays tied to the one
 * view tree it was built from.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemDownloadRecordBinding implements ViewBinding {
  /**
   * The card returned by getRoot: the same view that was passed to bind, cast to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnPlayWhileDownloading;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEpisodeInfo;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemDownloadRecordBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnPlayWhileDownloading,
      @NonNull ShapeableImageView ivThumbnail, @NonNull ProgressBar progressBar,
      @NonNull TextView tvDate, @NonNull TextView tvEpisodeInfo, @NonNull TextView tvFileSize,
      @NonNull TextView tvProgress, @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnPlayWhileDownloading = btnPlayWhileDownloading;
    this.ivThumbnail = ivThumbnail;
    this.progressBar = progressBar;
    this.tvDate = tvDate;
    this.tvEpisodeInfo = tvEpisodeInfo;
    this.tvFileSize = tvFileSize;
    this.tvProgress = tvProgress;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, any layout params declared on the root in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachment off lets the inflater build layout params from the
    // parent without adding the view. The add happens below only on request, and in that case a
    // null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.item_download_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump to the shared error path with id still
    // holding the id that failed. Lookup order decides which id is reported: if both tvDate and
    // tvTitle are missing, tvDate is named because it is checked first.
    missingId: {
      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPlayWhileDownloading;
      MaterialButton btnPlayWhileDownloading = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayWhileDownloading == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvEpisodeInfo;
      TextView tvEpisodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeInfo == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemDownloadRecordBinding((MaterialCardView) rootView, btnPlay,
          btnPlayWhileDownloading, ivThumbnail, progressBar, tvDate, tvEpisodeInfo, tvFileSize,
          tvProgress, tvStatus, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
