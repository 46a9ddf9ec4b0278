/*
 * Binds the item_serch_vod layout, whose root is a CardView, to one ImageView and three TextViews
 * exposed as final fields. Callers either inflate the layout, which then runs bind, or call bind
 * on a view they already hold. bind finds the four children in a fixed order and fails on the
 * first one that is absent.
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

public final class ItemSerchVodBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Field names are the layout ids in camel case, so im_ite_cover becomes imIteCover; sub has no
   * underscore and stays unchanged.
   */
  @NonNull
  public final ImageView imIteCover;

  @NonNull
  public final TextView sub;

  @NonNull
  public final TextView tvIteTitle;

  @NonNull
  public final TextView tvTagOptional;

  private ItemSerchVodBinding(@NonNull CardView rootView, @NonNull ImageView imIteCover,
      @NonNull TextView sub, @NonNull TextView tvIteTitle, @NonNull TextView tvTagOptional) {
    this.rootView = rootView;
    this.imIteCover = imIteCover;
    this.sub = sub;
    this.tvIteTitle = tvIteTitle;
    this.tvTagOptional = tvTagOptional;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSerchVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSerchVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the inflater never attaches here and leaves that to the
    // check below.
    View root = inflater.inflate(R.layout.item_serch_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSerchVodBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.im_ite_cover;
      ImageView imIteCover = ViewBindings.findChildViewById(rootView, id);
      if (imIteCover == null) {
        break missingId;
      }

      id = R.id.sub;
      TextView sub = ViewBindings.findChildViewById(rootView, id);
      if (sub == null) {
        break missingId;
      }

      id = R.id.tv_ite_title;
      TextView tvIteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIteTitle == null) {
        break missingId;
      }

      id = R.id.tv_tag_optional;
      TextView tvTagOptional = ViewBindings.findChildViewById(rootView, id);
      if (tvTagOptional == null) {
        break missingId;
      }

      // The root cast demands a CardView; the children were found by id whatever the root's type.
      return new ItemSerchVodBinding((CardView) rootView, imIteCover, sub, tvIteTitle,
          tvTagOptional);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
