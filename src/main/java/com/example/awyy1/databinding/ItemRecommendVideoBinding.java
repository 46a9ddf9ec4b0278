/*
 * Gives typed access to five children of the item_recommend_video layout, whose root is a
 * CardView. Both inflate overloads inflate the layout and pass its root to bind, which looks up
 * ivPoster, tvDescription, tvScore, tvTitle and tvYearType in that order and builds the binding
 * only when all five exist; the first one missing is named in a NullPointerException.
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

/**
 * 推荐页面 item 的 ViewBinding
 */
public final class ItemRecommendVideoBinding implements ViewBinding {
    /**
     * bind casts the root it receives to CardView, so a layout with a different root type fails
     * with ClassCastException.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivPoster;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvScore;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvYearType;

    /**
     * Private; bind calls it only after all five lookups have returned non-null, which backs the
     * NonNull marks on the fields.
     */
    private ItemRecommendVideoBinding(@NonNull CardView rootView,
            @NonNull ImageView ivPoster,
            @NonNull TextView tvDescription,
            @NonNull TextView tvScore,
            @NonNull TextView tvTitle,
            @NonNull TextView tvYearType) {
        this.rootView = rootView;
        this.ivPoster = ivPoster;
        this.tvDescription = tvDescription;
        this.tvScore = tvScore;
        this.tvTitle = tvTitle;
        this.tvYearType = tvYearType;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecommendVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecommendVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attaching is done by addView below, so
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_recommend_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecommendVideoBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before every lookup, so when a check fails it still names the view
        // that was searched for.
        id = R.id.ivPoster;
        ImageView ivPoster = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivPoster != null) {
            id = R.id.tvDescription;
            TextView tvDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDescription != null) {
                id = R.id.tvScore;
                TextView tvScore = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvScore != null) {
                    id = R.id.tvTitle;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null) {
                        id = R.id.tvYearType;
                        TextView tvYearType = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvYearType != null) {
                            return new ItemRecommendVideoBinding((CardView) rootView,
                                    ivPoster,
                                    tvDescription,
                                    tvScore,
                                    tvTitle,
                                    tvYearType);
                        }
                    }
                }
            }
        }
        // For example, with ivPoster, tvDescription and tvScore found but tvTitle missing, id is
        // R.id.tvTitle and the message names tvTitle; tvYearType is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
