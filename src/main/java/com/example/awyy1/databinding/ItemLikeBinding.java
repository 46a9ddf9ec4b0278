/*
 * Gives typed access to five children of the item_like layout, whose root is a CardView. Both
 * inflate overloads inflate the layout and pass its root to bind, which looks up btnPlay,
 * cardCover, ivThumbnail, tvDate and tvTitle in that order and builds the binding only when all
 * five are found. The first missing child stops the search and is named in a NullPointerException.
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
import com.google.android.material.button.MaterialButton;

/**
 * 喜欢页面 item 的 ViewBinding
 */
public final class ItemLikeBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final MaterialButton btnPlay;

    @NonNull
    public final CardView cardCover;

    @NonNull
    public final ImageView ivThumbnail;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; the only caller is bind, which passes these views only after each lookup returned
     * non-null, so the public fields are never null.
     */
    private ItemLikeBinding(@NonNull CardView rootView,
            @NonNull MaterialButton btnPlay,
            @NonNull CardView cardCover,
            @NonNull ImageView ivThumbnail,
            @NonNull TextView tvDate,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnPlay = btnPlay;
        this.cardCover = cardCover;
        this.ivThumbnail = ivThumbnail;
        this.tvDate = tvDate;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLikeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLikeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; the parent only supplies layout params,
        // and addView below attaches when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_like, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLikeBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in field order, and each nests inside the previous success, so a failure
        // skips every later lookup; id is reassigned before each one so it always names the view
        // being searched for.
        id = R.id.btnPlay;
        MaterialButton btnPlay = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnPlay != null) {
            id = R.id.cardCover;
            CardView cardCover = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardCover != null) {
                id = R.id.ivThumbnail;
                ImageView ivThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivThumbnail != null) {
                    id = R.id.tvDate;
                    TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvDate != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvTitle != null) {
                            return new ItemLikeBinding((CardView) rootView,
                                    btnPlay,
                                    cardCover,
                                    ivThumbnail,
                                    tvDate,
                                    tvTitle);
                        }
                    }
                }
            }
        }
        // For example, if btnPlay, cardCover and ivThumbnail are found but tvDate is not, id is
        // R.id.tvDate and the message names tvDate.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
