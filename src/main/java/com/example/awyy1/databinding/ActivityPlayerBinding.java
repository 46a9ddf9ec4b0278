/*
 * Binds the activity_player layout: a FrameLayout root with one required child under playerView,
 * held as the app's custom player widget type. Both inflate overloads end in bind. bind either
 * finds that child and builds the binding, or throws a NullPointerException naming the id when it
 * is absent.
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

public final class ActivityPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CustomDouyinPlayer playerView;

    private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull CustomDouyinPlayer playerView) {
        this.rootView = rootView;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // With a single lookup, the block has one exit by break, so when the error path runs, id
        // can only be R.id.playerView.
        missingId: {
            id = R.id.playerView;
            CustomDouyinPlayer playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // The FrameLayout cast follows the lookup, so a root of another class fails with
            // ClassCastException only after playerView was found.
            return new ActivityPlayerBinding((FrameLayout) rootView, playerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
