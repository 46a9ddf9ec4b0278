/*
 * Gives typed access to thirteen children of the item_novel_bookshelf layout, whose root is a
 * MaterialCardView. Both inflate overloads inflate the layout and pass its root to bind, which
 * looks up the children one at a time in field order, each lookup nested inside the success of the
 * one before. Only when all thirteen are found does it call the private constructor; the first
 * missing child ends the chain and is named in a NullPointerException.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

/**
 * 书架页面 item 的 ViewBinding
 */
public final class ItemNovelBookshelfBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; bind casts the given root to MaterialCardView, so
     * a layout with any other root fails with ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout authorLayout;

    /**
     * Held as a Chip, so bind casts the view with this id to Chip; a different view type at that
     * id throws ClassCastException.
     */
    @NonNull
    public final Chip chipUpdate;

    @NonNull
    public final FrameLayout coverContainer;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final TextView tvAuthor;

    @NonNull
    public final TextView tvCategory;

    @NonNull
    public final TextView tvLastReadTime;

    @NonNull
    public final TextView tvNovelName;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvProgressPercent;

    /**
     * Typed as Chip rather than TextView, so bind casts the view at R.id.tvStatus to Chip; a plain
     * TextView at that id would fail the cast with ClassCastException.
     */
    @NonNull
    public final Chip tvStatus;

    /**
     * Private, so instances come only from bind; arguments arrive in the same order as the fields,
     * and each was checked non-null, which is what lets the public fields carry NonNull.
     */
    private ItemNovelBookshelfBinding(@NonNull MaterialCardView rootView,
            @NonNull LinearLayout authorLayout,
            @NonNull Chip chipUpdate,
            @NonNull FrameLayout coverContainer,
            @NonNull ImageView ivCover,
            @NonNull ProgressBar progressBar,
            @NonNull LinearLayout progressLayout,
            @NonNull TextView tvAuthor,
            @NonNull TextView tvCategory,
            @NonNull TextView tvLastReadTime,
            @NonNull TextView tvNovelName,
            @NonNull TextView tvProgress,
            @NonNull TextView tvProgressPercent,
            @NonNull Chip tvStatus) {
        this.rootView = rootView;
        this.authorLayout = authorLayout;
        this.chipUpdate = chipUpdate;
        this.coverContainer = coverContainer;
        this.ivCover = ivCover;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.tvAuthor = tvAuthor;
        this.tvCategory = tvCategory;
        this.tvLastReadTime = tvLastReadTime;
        this.tvNovelName = tvNovelName;
        this.tvProgress = tvProgress;
        this.tvProgressPercent = tvProgressPercent;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNovelBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes have no container to build params
        // from, and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNovelBookshelfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is never passed to the inflater; the parent only shapes the layout params
        // and addView attaches afterwards, so attachToParent true requires a non-null parent or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_novel_bookshelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root, so a layout change that drops or retypes any of these
        // thirteen ids fails on every inflate.
        return bind(root);
    }

    @NonNull
    public static ItemNovelBookshelfBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when the chain breaks, it holds the id of
        // the view that was not found.
        int id;
        id = R.id.authorLayout;
        LinearLayout authorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (authorLayout != null) {
            id = R.id.chipUpdate;
            Chip chipUpdate = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (chipUpdate != null) {
                id = R.id.coverContainer;
                FrameLayout coverContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (coverContainer != null) {
                    id = R.id.ivCover;
                    ImageView ivCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivCover != null) {
                        id = R.id.progressBar;
                        // Each cast assumes the view at that id has the field's type; a mismatch
                        // throws ClassCastException at this point rather than the missing-view
                        // NullPointerException.
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.progressLayout;
                            LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (progressLayout != null) {
                                id = R.id.tvAuthor;
                                TextView tvAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvAuthor != null) {
                                    id = R.id.tvCategory;
                                    TextView tvCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvCategory != null) {
                                        id = R.id.tvLastReadTime;
                                        TextView tvLastReadTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvLastReadTime != null) {
                                            id = R.id.tvNovelName;
                                            TextView tvNovelName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvNovelName != null) {
                                                id = R.id.tvProgress;
                                                TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvProgress != null) {
                                                    id = R.id.tvProgressPercent;
                                                    TextView tvProgressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvProgressPercent != null) {
                                                        // Last lookup; reaching the constructor below means
                                                        // all twelve earlier lookups returned non-null.
                                                        id = R.id.tvStatus;
                                                        Chip tvStatus = (Chip) ViewBindings.findChildViewById(rootView, id);
                                                        if (tvStatus != null) {
                                                            return new ItemNovelBookshelfBinding(
                                                                    (MaterialCardView) rootView,
                                                                    authorLayout,
                                                                    chipUpdate,
                                                                    coverContainer,
                                                                    ivCover,
                                                                    progressBar,
                                                                    progressLayout,
                                                                    tvAuthor,
                                                                    tvCategory,
                                                                    tvLastReadTime,
                                                                    tvNovelName,
                                                                    tvProgress,
                                                                    tvProgressPercent,
                                                                    tvStatus);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any of the thirteen failed checks. For example, if the first six views are
        // found but tvAuthor is not, id was last set to R.id.tvAuthor, and getResourceName turns
        // it into the full package:type/entry name appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
