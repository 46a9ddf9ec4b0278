/*
 * Gives typed access to the settings screen's views. inflate builds the view tree and passes its
 * root to bind, which finds the toolbar, the user-content switch, the site toggle group and its
 * two buttons by id. It then wraps them, with the root, in an instance whose fields never change.
 * Every view is required: the first absent one stops binding with an exception that names its
 * resource. Callers set getRoot as content and wire listeners through the public fields.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final SwitchMaterial switchUserContent;

  @NonNull
  public final MaterialButtonToggleGroup tgSite;

  @NonNull
  public final MaterialButton btnSx;

  @NonNull
  public final MaterialButton btnAw;

  /**
   * Private, so an instance only ever comes from bind, after every view has been found.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull SwitchMaterial switchUserContent, @NonNull MaterialButtonToggleGroup tgSite, @NonNull MaterialButton btnSx, @NonNull MaterialButton btnAw) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.switchUserContent = switchUserContent;
    this.tgSite = tgSite;
    this.btnSx = btnSx;
    this.btnAw = btnAw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout's own root rather than
    // the parent; the parent only supplies layout params here, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out of this block leaves it holding exactly
    // the id that was not found; later lookups are skipped.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.switchUserContent;
      SwitchMaterial switchUserContent = ViewBindings.findChildViewById(rootView, id);
      if (switchUserContent == null) {
        break missingId;
      }

      id = R.id.tgSite;
      MaterialButtonToggleGroup tgSite = ViewBindings.findChildViewById(rootView, id);
      if (tgSite == null) {
        break missingId;
      }

      id = R.id.btnSx;
      MaterialButton btnSx = ViewBindings.findChildViewById(rootView, id);
      if (btnSx == null) {
        break missingId;
      }

      id = R.id.btnAw;
      MaterialButton btnAw = ViewBindings.findChildViewById(rootView, id);
      if (btnAw == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, toolbar, switchUserContent, tgSite, btnSx, btnAw);
    }
    // Turns the numeric id into its resource name, so a missing btnAw produces a message that
    // names btnAw rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
