/*
 * Gives typed access to the two children of the item_image_pager layout. Both inflate overloads
 * inflate the layout and pass its root to bind, which looks up each child by id and builds the
 * binding only when all are found; otherwise it throws a NullPointerException naming the missing
 * id.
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
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片查看器 item 的 ViewBinding
 */
public final class ItemImagePagerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivDownloadMark;

    @NonNull
    public final PhotoView photoView;

    /**
     * Private, so instances come only from bind after every child has been checked non-null.
     */
    private ItemImagePagerBinding(@NonNull FrameLayout rootView,
                                  @NonNull ImageView ivDownloadMark,
                                  @NonNull PhotoView photoView) {
        this.rootView = rootView;
        this.ivDownloadMark = ivDownloadMark;
        this.photoView = photoView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImagePagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImagePagerBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent supplies layout params, but attaching is done by hand below; with
        // attachToParent true, a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.item_image_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImagePagerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ivDownloadMark;
        ImageView ivDownloadMark = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivDownloadMark != null) {
            id = R.id.photoView;
            PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, id);
            if (photoView != null) {
                return new ItemImagePagerBinding((FrameLayout) rootView, ivDownloadMark, photoView);
            }
        }
        // id still holds the first id that was not found: if ivDownloadMark is present but
        // photoView is not, the message names photoView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
