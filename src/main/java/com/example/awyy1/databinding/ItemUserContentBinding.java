/*
 * Holds typed references to the views of the item_user_content layout, whose outermost view is a
 * MaterialCardView. A caller gets an instance from inflate, which builds the layout and hands its
 * root to bind, or calls bind directly on a view tree it already holds. bind looks up each of the
 * 25 child ids in a fixed order. It reaches the private constructor only when all of them are
 * found, so every public field of a returned instance is non-null. A missing id ends binding with
 * an exception that names that id.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemUserContentBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; bind fills it with the same view it
   * searched, cast to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout btnComment;

  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final MaterialCardView cardDuration;

  @NonNull
  public final MaterialCardView cardImageBadge;

  @NonNull
  public final MaterialCardView cardMedia;

  @NonNull
  public final MaterialCardView cardPlayButton;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvShareCount;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvViewCount;

  @NonNull
  public final View viewGradient;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the arguments arrive
   * already checked for null; the constructor just stores them and does no lookups of its own.
   */
  private ItemUserContentBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout btnComment, @NonNull LinearLayout btnLike, @NonNull ImageView btnMore,
      @NonNull LinearLayout btnShare, @NonNull MaterialCardView cardDuration,
      @NonNull MaterialCardView cardImageBadge, @NonNull MaterialCardView cardMedia,
      @NonNull MaterialCardView cardPlayButton, @NonNull ChipGroup chipGroupTags,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivCover, @NonNull ImageView ivLike,
      @NonNull ImageView ivPlayIcon, @NonNull LinearLayout layoutActions,
      @NonNull TextView tvCommentCount, @NonNull TextView tvDescription,
      @NonNull TextView tvDuration, @NonNull TextView tvImageCount, @NonNull TextView tvLikeCount,
      @NonNull TextView tvShareCount, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvUsername, @NonNull TextView tvViewCount, @NonNull View viewGradient) {
    this.rootView = rootView;
    this.btnComment = btnComment;
    this.btnLike = btnLike;
    this.btnMore = btnMore;
    this.btnShare = btnShare;
    this.cardDuration = cardDuration;
    this.cardImageBadge = cardImageBadge;
    this.cardMedia = cardMedia;
    this.cardPlayButton = cardPlayButton;
    this.chipGroupTags = chipGroupTags;
    this.ivAvatar = ivAvatar;
    this.ivCover = ivCover;
    this.ivLike = ivLike;
    this.ivPlayIcon = ivPlayIcon;
    this.layoutActions = layoutActions;
    this.tvCommentCount = tvCommentCount;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvImageCount = tvImageCount;
    this.tvLikeCount = tvLikeCount;
    this.tvShareCount = tvShareCount;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUsername = tvUsername;
    this.tvViewCount = tvViewCount;
    this.viewGradient = viewGradient;
  }

  /**
   * Returns the same outermost card that bind received, so adding it to a parent or changing it
   * acts on the bound tree itself.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent, so the root's layout attributes get no container to resolve
   * against and nothing is attached; the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static ItemUserContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent is dereferenced to add the view, so it must then be
   * non-null; with false, parent only informs how the root's layout params are built.
   */
  @NonNull
  public static ItemUserContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False as the last argument makes inflate return the card at the top of item_user_content
    // rather than parent, which is the view bind needs to search and cast.
    View root = inflater.inflate(R.layout.item_user_content, parent, false);
    // Adding happens before bind, so if bind throws for a missing id the inflated view is already
    // a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a MaterialCardView and which contains all 25 ids; it does
   * not inflate anything. Lookups run in declaration order, so if both btnLike and tvTitle were
   * absent, the exception would name btnLike, the earlier one.
   */
  @NonNull
  public static ItemUserContentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup jumps out of this labeled block and skips the constructor call; falling
    // out of the block is the only way to reach the throw below, and by then id holds the id that
    // was not found.
    missingId: {
      id = R.id.btnComment;
      // findChildViewById returns null when the id is absent. The result is assigned straight to
      // the declared widget type, so a view of another class under the same id would fail here
      // with a ClassCastException rather than yield null.
      LinearLayout btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btnLike;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.cardDuration;
      MaterialCardView cardDuration = ViewBindings.findChildViewById(rootView, id);
      if (cardDuration == null) {
        break missingId;
      }

      id = R.id.cardImageBadge;
      MaterialCardView cardImageBadge = ViewBindings.findChildViewById(rootView, id);
      if (cardImageBadge == null) {
        break missingId;
      }

      id = R.id.cardMedia;
      MaterialCardView cardMedia = ViewBindings.findChildViewById(rootView, id);
      if (cardMedia == null) {
        break missingId;
      }

      id = R.id.cardPlayButton;
      MaterialCardView cardPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (cardPlayButton == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvImageCount;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvShareCount;
      TextView tvShareCount = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCount == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvViewCount;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      // viewGradient is kept as a plain View, so callers get no widget-specific methods for it.
      id = R.id.viewGradient;
      View viewGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewGradient == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost element is a MaterialCardView; any other root
      // class would throw ClassCastException here even when all children were found.
      return new ItemUserContentBinding((MaterialCardView) rootView, btnComment, btnLike, btnMore,
          btnShare, cardDuration, cardImageBadge, cardMedia, cardPlayButton, chipGroupTags, ivAvatar,
          ivCover, ivLike, ivPlayIcon, layoutActions, tvCommentCount, tvDescription, tvDuration,
          tvImageCount, tvLikeCount, tvShareCount, tvTime, tvTitle, tvUsername, tvViewCount,
          viewGradient);
    }
    // getResourceName turns the int id back into its full name of package, type and entry, so the
    // message shows the id as written in the layout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; a layout lacking any one required view surfaces as this
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
