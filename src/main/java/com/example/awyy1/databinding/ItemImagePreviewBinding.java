/*
 * Gives typed access to the btnRemove and ivPreview children of the item_image_preview layout.
 * Both inflate overloads inflate the layout and pass its root to bind, which resolves the children
 * in turn and builds the binding only when both exist; otherwise it throws a NullPointerException
 * naming the missing id.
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
 * 图片预览项的 ViewBinding
 */
public final class ItemImagePreviewBinding implements ViewBinding {
    /**
     * bind casts the given root to FrameLayout, so a layout whose root is another view type fails
     * there with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnRemove;

    @NonNull
    public final ImageView ivPreview;

    private ItemImagePreviewBinding(@NonNull FrameLayout rootView,
                                    @NonNull ImageView btnRemove,
                                    @NonNull ImageView ivPreview) {
        this.rootView = rootView;
        this.btnRemove = btnRemove;
        this.ivPreview = ivPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without layout params from any container, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_image_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImagePreviewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.btnRemove;
        ImageView btnRemove = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnRemove != null) {
            id = R.id.ivPreview;
            ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPreview != null) {
                return new ItemImagePreviewBinding((FrameLayout) rootView, btnRemove, ivPreview);
            }
        }
        // Reached when either lookup returns null; id then holds that lookup's id, so a missing
        // ivPreview is reported even though btnRemove was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
