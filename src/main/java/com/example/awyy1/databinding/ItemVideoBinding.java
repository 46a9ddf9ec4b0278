/*
 * Binds the three child views of the item_video layout, whose root is a CardView, to public
 * fields. inflate builds the layout and passes its root to bind. bind finds homeImageView,
 * homeRating and homeTitle in that order, then either returns an instance with all three set or
 * throws naming the first id it could not find.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class ItemVideoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView homeImageView;

  @NonNull
  public final TextView homeRating;

  @NonNull
  public final TextView homeTitle;

  private ItemVideoBinding(@NonNull CardView rootView, @NonNull ImageView homeImageView,
      @NonNull TextView homeRating, @NonNull TextView homeTitle) {
    this.rootView = rootView;
    this.homeImageView = homeImageView;
    this.homeRating = homeRating;
    this.homeTitle = homeTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, then adds the root by hand only when asked; parent
   * must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out here with id still holding that lookup's id, which the throw
    // below reports.
    missingId: {
      id = R.id.homeImageView;
      ImageView homeImageView = ViewBindings.findChildViewById(rootView, id);
      if (homeImageView == null) {
        break missingId;
      }

      id = R.id.homeRating;
      TextView homeRating = ViewBindings.findChildViewById(rootView, id);
      if (homeRating == null) {
        break missingId;
      }

      id = R.id.homeTitle;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast requires the root to be a CardView.
      return new ItemVideoBinding((CardView) rootView, homeImageView, homeRating, homeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
