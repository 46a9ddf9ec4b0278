/*
 * Binds the activity_video_feed layout through the data-binding framework and exposes its one
 * RecyclerView as a final field. Every inflate and bind entry point ends in a ViewDataBinding
 * helper keyed by R.layout.activity_video_feed. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one, so the
 * component is chosen in one place. The concrete instance comes from the framework, not from this
 * abstract class.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.awyy1.R;

public abstract class ActivityVideoFeedBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Subclasses pass in the view the framework found for the RecyclerView; the field is set once
   * and never reassigned.
   */
  protected ActivityVideoFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoFeedBinding>inflateInternal(inflater, R.layout.activity_video_feed, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the tree detached, so its root gets no layout params from
    // any parent.
    return ViewDataBinding.<ActivityVideoFeedBinding>inflateInternal(inflater, R.layout.activity_video_feed, null, false, component);
  }

  public static ActivityVideoFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The framework finds or creates the binding for view against activity_video_feed, and the
    // cast assumes that layout yields this type.
    return (ActivityVideoFeedBinding)bind(component, view, R.layout.activity_video_feed);
  }
}
