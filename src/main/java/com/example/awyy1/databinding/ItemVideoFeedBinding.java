/*
 * Wraps the item_video_feed layout, a FrameLayout root holding a CustomDouyinPlayer, in a binding
 * with a single public field. inflate builds the layout and defers to bind. bind looks up the
 * player by id and throws, naming that id, when it is absent.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.example.awyy1.widget.CustomDouyinPlayer;

public final class ItemVideoFeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomDouyinPlayer videoPlayer;

  private ItemVideoFeedBinding(@NonNull FrameLayout rootView,
      @NonNull CustomDouyinPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout's FrameLayout root rather than parent, which is
    // what bind casts.
    View root = inflater.inflate(R.layout.item_video_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoFeedBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // With only one required view, id is set once and never reassigned, so a failure always
      // reports videoPlayer.
      id = R.id.videoPlayer;
      CustomDouyinPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root must be a FrameLayout; the player is the only descendant given a field, and
      // anything else under the root is reachable only through getRoot.
      return new ItemVideoFeedBinding((FrameLayout) rootView, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
