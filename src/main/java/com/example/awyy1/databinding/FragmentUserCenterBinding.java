/*
 * Binds the fragment_user_center layout, whose root is a ScrollView, to typed fields for
 * twenty-three of its child views: image views, row layouts and text views. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up every child in a fixed order and
 * throws on the first one that is absent. Callers then read the public final fields, which are
 * never reassigned.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class FragmentUserCenterBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as ScrollView because bind casts the layout
   * root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Declared as ImageView, so the lookup result is assigned as that type. If the layout puts this
   * ID on a different view class, bind fails with ClassCastException at that assignment.
   */
  @NonNull
  public final ImageView layoutUserInfo;

  @NonNull
  public final LinearLayout rowClearCache;

  @NonNull
  public final LinearLayout rowDownloads;

  @NonNull
  public final LinearLayout rowFavorites;

  @NonNull
  public final LinearLayout rowFeedback;

  @NonNull
  public final LinearLayout rowHistory;

  @NonNull
  public final LinearLayout rowLikes;

  @NonNull
  public final LinearLayout rowLogout;

  /**
   * Filled from the resource ID row_referral, not from an ID spelled like the field.
   * rowShareToFriends, rowVersion, tvReferralHint and tvVersion are filled the same way from
   * snake_case IDs.
   */
  @NonNull
  public final LinearLayout rowReferral;

  @NonNull
  public final LinearLayout rowSettings;

  @NonNull
  public final LinearLayout rowShareToFriends;

  @NonNull
  public final LinearLayout rowVersion;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvDownloadsCount;

  @NonNull
  public final TextView tvFavoritesCount;

  @NonNull
  public final TextView tvLikesCount;

  @NonNull
  public final TextView tvReferralHint;

  @NonNull
  public final TextView tvUserLevel;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvWatchHistoryCount;

  @NonNull
  public final LinearLayout webViewStart;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each field is set
   * exactly once and is never null.
   */
  private FragmentUserCenterBinding(@NonNull ScrollView rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView layoutUserInfo, @NonNull LinearLayout rowClearCache,
      @NonNull LinearLayout rowDownloads, @NonNull LinearLayout rowFavorites,
      @NonNull LinearLayout rowFeedback, @NonNull LinearLayout rowHistory,
      @NonNull LinearLayout rowLikes, @NonNull LinearLayout rowLogout,
      @NonNull LinearLayout rowReferral, @NonNull LinearLayout rowSettings,
      @NonNull LinearLayout rowShareToFriends, @NonNull LinearLayout rowVersion,
      @NonNull TextView tvCacheSize, @NonNull TextView tvDownloadsCount,
      @NonNull TextView tvFavoritesCount, @NonNull TextView tvLikesCount,
      @NonNull TextView tvReferralHint, @NonNull TextView tvUserLevel,
      @NonNull TextView tvUserName, @NonNull TextView tvVersion,
      @NonNull TextView tvWatchHistoryCount, @NonNull LinearLayout webViewStart) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutUserInfo = layoutUserInfo;
    this.rowClearCache = rowClearCache;
    this.rowDownloads = rowDownloads;
    this.rowFavorites = rowFavorites;
    this.rowFeedback = rowFeedback;
    this.rowHistory = rowHistory;
    this.rowLikes = rowLikes;
    this.rowLogout = rowLogout;
    this.rowReferral = rowReferral;
    this.rowSettings = rowSettings;
    this.rowShareToFriends = rowShareToFriends;
    this.rowVersion = rowVersion;
    this.tvCacheSize = tvCacheSize;
    this.tvDownloadsCount = tvDownloadsCount;
    this.tvFavoritesCount = tvFavoritesCount;
    this.tvLikesCount = tvLikesCount;
    this.tvReferralHint = tvReferralHint;
    this.tvUserLevel = tvUserLevel;
    this.tvUserName = tvUserName;
    this.tvVersion = tvVersion;
    this.tvWatchHistoryCount = tvWatchHistoryCount;
    this.webViewStart = webViewStart;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned View is the ScrollView root itself. The
    // parent only supplies layout params, and attaching is done explicitly below when requested.
    View root = inflater.inflate(R.layout.fragment_user_center, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCenterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so breaking out leaves it set to the first missing ID. For
    // example, if ivAvatar and layoutUserInfo exist but rowClearCache does not, two lookups
    // succeed, the third breaks with id set to R.id.rowClearCache, and the remaining twenty views
    // are never searched.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      ImageView layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.rowClearCache;
      LinearLayout rowClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rowClearCache == null) {
        break missingId;
      }

      id = R.id.rowDownloads;
      LinearLayout rowDownloads = ViewBindings.findChildViewById(rootView, id);
      if (rowDownloads == null) {
        break missingId;
      }

      id = R.id.rowFavorites;
      LinearLayout rowFavorites = ViewBindings.findChildViewById(rootView, id);
      if (rowFavorites == null) {
        break missingId;
      }

      id = R.id.rowFeedback;
      LinearLayout rowFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rowFeedback == null) {
        break missingId;
      }

      id = R.id.rowHistory;
      LinearLayout rowHistory = ViewBindings.findChildViewById(rootView, id);
      if (rowHistory == null) {
        break missingId;
      }

      id = R.id.rowLikes;
      LinearLayout rowLikes = ViewBindings.findChildViewById(rootView, id);
      if (rowLikes == null) {
        break missingId;
      }

      id = R.id.rowLogout;
      LinearLayout rowLogout = ViewBindings.findChildViewById(rootView, id);
      if (rowLogout == null) {
        break missingId;
      }

      // The resource ID is row_referral while the field is rowReferral. Renaming the ID in the
      // layout requires changing this lookup to match.
      id = R.id.row_referral;
      LinearLayout rowReferral = ViewBindings.findChildViewById(rootView, id);
      if (rowReferral == null) {
        break missingId;
      }

      id = R.id.rowSettings;
      LinearLayout rowSettings = ViewBindings.findChildViewById(rootView, id);
      if (rowSettings == null) {
        break missingId;
      }

      // Same split as above: the ID is row_share_to_friends and the field is rowShareToFriends.
      id = R.id.row_share_to_friends;
      LinearLayout rowShareToFriends = ViewBindings.findChildViewById(rootView, id);
      if (rowShareToFriends == null) {
        break missingId;
      }

      // The ID is row_version and the field is rowVersion.
      id = R.id.row_version;
      LinearLayout rowVersion = ViewBindings.findChildViewById(rootView, id);
      if (rowVersion == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvDownloadsCount;
      TextView tvDownloadsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadsCount == null) {
        break missingId;
      }

      id = R.id.tvFavoritesCount;
      TextView tvFavoritesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoritesCount == null) {
        break missingId;
      }

      id = R.id.tvLikesCount;
      TextView tvLikesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesCount == null) {
        break missingId;
      }

      // The ID is tv_referral_hint and the field is tvReferralHint.
      id = R.id.tv_referral_hint;
      TextView tvReferralHint = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralHint == null) {
        break missingId;
      }

      id = R.id.tvUserLevel;
      TextView tvUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLevel == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The ID is tv_version and the field is tvVersion.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvWatchHistoryCount;
      TextView tvWatchHistoryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchHistoryCount == null) {
        break missingId;
      }

      // Last lookup, reached only when the previous twenty-two views were all found.
      id = R.id.webViewStart;
      LinearLayout webViewStart = ViewBindings.findChildViewById(rootView, id);
      if (webViewStart == null) {
        break missingId;
      }

      // Runs only when all twenty-three views were found. The cast throws ClassCastException if
      // the layout root is not a ScrollView.
      return new FragmentUserCenterBinding((ScrollView) rootView, ivAvatar, layoutUserInfo,
          rowClearCache, rowDownloads, rowFavorites, rowFeedback, rowHistory, rowLikes, rowLogout,
          rowReferral, rowSettings, rowShareToFriends, rowVersion, tvCacheSize, tvDownloadsCount,
          tvFavoritesCount, tvLikesCount, tvReferralHint, tvUserLevel, tvUserName, tvVersion,
          tvWatchHistoryCount, webViewStart);
    }
    // Resolves the failing integer ID to its resource name, so the exception message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
