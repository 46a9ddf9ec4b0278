/*
 * Binds the item_comment layout, a LinearLayout root, to typed fields for twelve of its child
 * views. Both inflate overloads end in bind, which looks up each child in a fixed order and throws
 * on the first one absent, naming it in the message. The fields are final, non-null and set once,
 * by the private constructor.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemCommentBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, typed as LinearLayout because bind casts the layout root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivExpandIcon;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final LinearLayout llExpandReplies;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llRepliesContainer;

  @NonNull
  public final LinearLayout llReply;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvExpandReplies;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so the only instances are those bind builds after all twelve lookups have returned
   * non-null views.
   */
  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivExpandIcon, @NonNull ImageView ivLike,
      @NonNull LinearLayout llExpandReplies, @NonNull LinearLayout llLike,
      @NonNull LinearLayout llRepliesContainer, @NonNull LinearLayout llReply,
      @NonNull TextView tvContent, @NonNull TextView tvExpandReplies,
      @NonNull TextView tvLikeCount, @NonNull TextView tvTime, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivExpandIcon = ivExpandIcon;
    this.ivLike = ivLike;
    this.llExpandReplies = llExpandReplies;
    this.llLike = llLike;
    this.llRepliesContainer = llRepliesContainer;
    this.llReply = llReply;
    this.tvContent = tvContent;
    this.tvExpandReplies = tvExpandReplies;
    this.tvLikeCount = tvLikeCount;
    this.tvTime = tvTime;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and receives no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the LinearLayout root itself is returned. Passing parent
    // only supplies its layout params.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set just before each search, so on a break it names the view that was not found. For
    // example, if llReply is absent, the first six lookups succeed, the seventh breaks with id set
    // to R.id.llReply, and the last five views are never searched.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivExpandIcon;
      ImageView ivExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandIcon == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.llExpandReplies;
      LinearLayout llExpandReplies = ViewBindings.findChildViewById(rootView, id);
      if (llExpandReplies == null) {
        break missingId;
      }

      id = R.id.llLike;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.llRepliesContainer;
      LinearLayout llRepliesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRepliesContainer == null) {
        break missingId;
      }

      id = R.id.llReply;
      LinearLayout llReply = ViewBindings.findChildViewById(rootView, id);
      if (llReply == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvExpandReplies;
      TextView tvExpandReplies = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandReplies == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all twelve views were found. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ItemCommentBinding((LinearLayout) rootView, ivAvatar, ivExpandIcon, ivLike,
          llExpandReplies, llLike, llRepliesContainer, llReply, tvContent, tvExpandReplies,
          tvLikeCount, tvTime, tvUserName);
    }
    // Turns the ID left by the break into its resource name, so the exception identifies the
    // missing view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
