/*
 * Gives typed access to the three ImageView children of the item_media_preview layout, whose root
 * is a FrameLayout. Both inflate overloads inflate the layout and pass its root to bind, which
 * finds btnRemove, ivPreview and ivTypeIcon in that order and builds the binding only when all
 * exist; otherwise a NullPointerException names the first missing id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

/**
 * 图片/视频预览的 ViewBinding
 */
public final class ItemMediaPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnRemove;

    @NonNull
    public final ImageView ivPreview;

    @NonNull
    public final ImageView ivTypeIcon;

    /**
     * Private, so every instance comes from bind with all three views already checked non-null.
     */
    private ItemMediaPreviewBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView btnRemove,
            @NonNull ImageView ivPreview,
            @NonNull ImageView ivTypeIcon) {
        this.rootView = rootView;
        this.btnRemove = btnRemove;
        this.ivPreview = ivPreview;
        this.ivTypeIcon = ivTypeIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens through addView below, so
        // passing attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_media_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMediaPreviewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.btnRemove;
        ImageView btnRemove = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnRemove != null) {
            id = R.id.ivPreview;
            ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPreview != null) {
                id = R.id.ivTypeIcon;
                ImageView ivTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivTypeIcon != null) {
                    return new ItemMediaPreviewBinding((FrameLayout) rootView,
                            btnRemove,
                            ivPreview,
                            ivTypeIcon);
                }
            }
        }
        // id holds whichever lookup failed; if btnRemove and ivPreview are found but ivTypeIcon is
        // not, the message names ivTypeIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
