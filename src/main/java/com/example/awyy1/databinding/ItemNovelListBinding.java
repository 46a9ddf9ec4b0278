/*
 * Gives typed access to twelve children of the item_novel_list layout, whose root is a
 * MaterialCardView. Both inflate overloads inflate the layout and pass its root to bind, which
 * looks up the children in field order, each lookup nested in the success of the previous one. All
 * twelve must be present before the private constructor is called; the first one missing stops the
 * chain and is named in a NullPointerException.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

/**
 * 小说列表 item 的 ViewBinding
 */
public final class ItemNovelListBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind casts the root it is given to MaterialCardView, so
     * another root type fails with ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout authorLayout;

    /**
     * Shares the root's MaterialCardView type but is a separate field filled by its own lookup.
     */
    @NonNull
    public final MaterialCardView blurbCard;

    /**
     * chipHot and chipStatus are both cast to Chip in bind; a non-Chip view at either id throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final Chip chipHot;

    @NonNull
    public final Chip chipStatus;

    @NonNull
    public final FrameLayout coverContainer;

    @NonNull
    public final LinearLayout infoTagsLayout;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvAuthor;

    @NonNull
    public final TextView tvBlurb;

    @NonNull
    public final TextView tvCategory;

    @NonNull
    public final TextView tvChapterCount;

    @NonNull
    public final TextView tvNovelName;

    /**
     * Private, so bind is the only path to an instance; it passes the arguments in field order
     * after checking each one non-null.
     */
    private ItemNovelListBinding(@NonNull MaterialCardView rootView,
            @NonNull LinearLayout authorLayout,
            @NonNull MaterialCardView blurbCard,
            @NonNull Chip chipHot,
            @NonNull Chip chipStatus,
            @NonNull FrameLayout coverContainer,
            @NonNull LinearLayout infoTagsLayout,
            @NonNull ImageView ivCover,
            @NonNull TextView tvAuthor,
            @NonNull TextView tvBlurb,
            @NonNull TextView tvCategory,
            @NonNull TextView tvChapterCount,
            @NonNull TextView tvNovelName) {
        this.rootView = rootView;
        this.authorLayout = authorLayout;
        this.blurbCard = blurbCard;
        this.chipHot = chipHot;
        this.chipStatus = chipStatus;
        this.coverContainer = coverContainer;
        this.infoTagsLayout = infoTagsLayout;
        this.ivCover = ivCover;
        this.tvAuthor = tvAuthor;
        this.tvBlurb = tvBlurb;
        this.tvCategory = tvCategory;
        this.tvChapterCount = tvChapterCount;
        this.tvNovelName = tvNovelName;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNovelListBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container supplies layout params for the root, and the result is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNovelListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled by the explicit addView below rather than by the inflater,
        // with the parent used only for layout params; asking to attach with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_novel_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on every inflate, so removing or retyping any of the twelve ids in the layout
        // makes each inflate throw.
        return bind(root);
    }

    @NonNull
    public static ItemNovelListBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup id is overwritten, so after a failed check it still holds the id of
        // the view that could not be found.
        id = R.id.authorLayout;
        LinearLayout authorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (authorLayout != null) {
            id = R.id.blurbCard;
            MaterialCardView blurbCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (blurbCard != null) {
                id = R.id.chipHot;
                Chip chipHot = (Chip) ViewBindings.findChildViewById(rootView, id);
                if (chipHot != null) {
                    id = R.id.chipStatus;
                    Chip chipStatus = (Chip) ViewBindings.findChildViewById(rootView, id);
                    if (chipStatus != null) {
                        id = R.id.coverContainer;
                        FrameLayout coverContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (coverContainer != null) {
                            id = R.id.infoTagsLayout;
                            LinearLayout infoTagsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (infoTagsLayout != null) {
                                id = R.id.ivCover;
                                ImageView ivCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (ivCover != null) {
                                    id = R.id.tvAuthor;
                                    TextView tvAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvAuthor != null) {
                                        id = R.id.tvBlurb;
                                        TextView tvBlurb = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvBlurb != null) {
                                            id = R.id.tvCategory;
                                            TextView tvCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvCategory != null) {
                                                id = R.id.tvChapterCount;
                                                TextView tvChapterCount = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvChapterCount != null) {
                                                    // Last of the twelve lookups; success here means
                                                    // every required child was found.
                                                    id = R.id.tvNovelName;
                                                    TextView tvNovelName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvNovelName != null) {
                                                        return new ItemNovelListBinding(
                                                                (MaterialCardView) rootView,
                                                                authorLayout,
                                                                blurbCard,
                                                                chipHot,
                                                                chipStatus,
                                                                coverContainer,
                                                                infoTagsLayout,
                                                                ivCover,
                                                                tvAuthor,
                                                                tvBlurb,
                                                                tvCategory,
                                                                tvChapterCount,
                                                                tvNovelName);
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
        // For example, if authorLayout, blurbCard and chipHot are found but chipStatus is not, the
        // chain stops there with id set to R.id.chipStatus, and getResourceName turns it into the
        // full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
