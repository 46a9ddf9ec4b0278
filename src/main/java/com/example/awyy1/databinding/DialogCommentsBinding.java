/*
 * Holds typed references to the views of the comments dialog layout, so callers reach them through
 * final fields instead of repeated id lookups. Either inflate overload builds the layout and hands
 * its root to bind, which resolves all sixteen child views and throws on the first one that is
 * absent. Callers may also call bind directly on a view already inflated from this layout. The
 * binding keeps no state beyond these references, and getRoot returns the same LinearLayout that
 * bind received.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;

public final class DialogCommentsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the narrower LinearLayout
   * type in place of the plain View that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnCancelReply, btnCloseComments and btnEmoji are typed as LinearLayout, so only container and
   * View methods such as setOnClickListener are available on them, not Button ones.
   */
  @NonNull
  public final LinearLayout btnCancelReply;

  @NonNull
  public final LinearLayout btnCloseComments;

  @NonNull
  public final LinearLayout btnEmoji;

  @NonNull
  public final Button btnSendComment;

  @NonNull
  public final TextView btnSort;

  @NonNull
  public final MaterialCardView cvSendButton;

  @NonNull
  public final MaterialCardView emptyStateView;

  @NonNull
  public final EditText etCommentInput;

  @NonNull
  public final MaterialCardView llReplyHint;

  @NonNull
  public final MaterialCardView loadingView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvCommentTitle;

  @NonNull
  public final TextView tvReplyHint;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * every field is therefore non-null once built.
   */
  private DialogCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCancelReply, @NonNull LinearLayout btnCloseComments,
      @NonNull LinearLayout btnEmoji, @NonNull Button btnSendComment, @NonNull TextView btnSort,
      @NonNull MaterialCardView cvSendButton, @NonNull MaterialCardView emptyStateView,
      @NonNull EditText etCommentInput, @NonNull MaterialCardView llReplyHint,
      @NonNull MaterialCardView loadingView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvComments, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvCharCount, @NonNull TextView tvCommentTitle, @NonNull TextView tvReplyHint) {
    this.rootView = rootView;
    this.btnCancelReply = btnCancelReply;
    this.btnCloseComments = btnCloseComments;
    this.btnEmoji = btnEmoji;
    this.btnSendComment = btnSendComment;
    this.btnSort = btnSort;
    this.cvSendButton = cvSendButton;
    this.emptyStateView = emptyStateView;
    this.etCommentInput = etCommentInput;
    this.llReplyHint = llReplyHint;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
    this.rvComments = rvComments;
    this.swipeRefresh = swipeRefresh;
    this.tvCharCount = tvCharCount;
    this.tvCommentTitle = tvCommentTitle;
    this.tvReplyHint = tvReplyHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so layout params can be built from it, and always false for attaching:
    // with true, inflate would return parent itself, and bind would search and cast the wrong
    // view.
    View root = inflater.inflate(R.layout.dialog_comments, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each id is tried in declaration order and the first null ends the search; if both btnSort
    // and rvComments are absent, the error names btnSort because it is tried first.
    missingId: {
      id = R.id.btnCancelReply;
      LinearLayout btnCancelReply = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelReply == null) {
        break missingId;
      }

      id = R.id.btnCloseComments;
      LinearLayout btnCloseComments = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseComments == null) {
        break missingId;
      }

      id = R.id.btnEmoji;
      LinearLayout btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btnSendComment;
      Button btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.btnSort;
      TextView btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.cvSendButton;
      MaterialCardView cvSendButton = ViewBindings.findChildViewById(rootView, id);
      if (cvSendButton == null) {
        break missingId;
      }

      id = R.id.emptyStateView;
      MaterialCardView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.etCommentInput;
      EditText etCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (etCommentInput == null) {
        break missingId;
      }

      id = R.id.llReplyHint;
      MaterialCardView llReplyHint = ViewBindings.findChildViewById(rootView, id);
      if (llReplyHint == null) {
        break missingId;
      }

      id = R.id.loadingView;
      MaterialCardView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvCommentTitle;
      TextView tvCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTitle == null) {
        break missingId;
      }

      id = R.id.tvReplyHint;
      TextView tvReplyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyHint == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's own LinearLayout root; a root of another type
      // throws ClassCastException here even when every child was found.
      return new DialogCommentsBinding((LinearLayout) rootView, btnCancelReply, btnCloseComments,
          btnEmoji, btnSendComment, btnSort, cvSendButton, emptyStateView, etCommentInput,
          llReplyHint, loadingView, progressBar, rvComments, swipeRefresh, tvCharCount,
          tvCommentTitle, tvReplyHint);
    }
    // getResourceName gives the package:type/entry form, so a missing tvReplyHint yields a message
    // ending in id/tvReplyHint after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
