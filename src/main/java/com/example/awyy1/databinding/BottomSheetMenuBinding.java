/*
 * Binds the bottom_sheet_menu layout, holding its LinearLayout root and seven required children: a
 * cancel button, four LinearLayout rows, a SwitchCompat and a cache-size label. Both inflate
 * overloads lead into bind, which checks every child before construction, so an instance never
 * carries a null view. The rows are plain LinearLayouts, so callers attach any click handling to
 * them.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;

public final class BottomSheetMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final LinearLayout menuClearCache;

  @NonNull
  public final LinearLayout menuExit;

  @NonNull
  public final LinearLayout menuNightMode;

  @NonNull
  public final LinearLayout menuWebHome;

  /**
   * This switch is looked up apart from menuNightMode, and bind requires both, so the row and its
   * switch must each carry their own id.
   */
  @NonNull
  public final SwitchCompat switchNightMode;

  @NonNull
  public final TextView tvCacheSize;

  private BottomSheetMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull LinearLayout menuClearCache, @NonNull LinearLayout menuExit,
      @NonNull LinearLayout menuNightMode, @NonNull LinearLayout menuWebHome,
      @NonNull SwitchCompat switchNightMode, @NonNull TextView tvCacheSize) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.menuClearCache = menuClearCache;
    this.menuExit = menuExit;
    this.menuNightMode = menuNightMode;
    this.menuWebHome = menuWebHome;
    this.switchNightMode = switchNightMode;
    this.tvCacheSize = tvCacheSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so the returned view is this layout's LinearLayout root even
    // when a parent is given; parent still supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_menu, parent, false);
    // A null parent with attachToParent true fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Seven lookups run in field order, each breaking out on null. A layout missing both menu_exit
    // and tv_cache_size reports only menu_exit, because the block stops at the first gap.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.menu_clear_cache;
      LinearLayout menuClearCache = ViewBindings.findChildViewById(rootView, id);
      if (menuClearCache == null) {
        break missingId;
      }

      id = R.id.menu_exit;
      LinearLayout menuExit = ViewBindings.findChildViewById(rootView, id);
      if (menuExit == null) {
        break missingId;
      }

      id = R.id.menu_night_mode;
      LinearLayout menuNightMode = ViewBindings.findChildViewById(rootView, id);
      if (menuNightMode == null) {
        break missingId;
      }

      id = R.id.menu_web_home;
      LinearLayout menuWebHome = ViewBindings.findChildViewById(rootView, id);
      if (menuWebHome == null) {
        break missingId;
      }

      id = R.id.switch_night_mode;
      SwitchCompat switchNightMode = ViewBindings.findChildViewById(rootView, id);
      if (switchNightMode == null) {
        break missingId;
      }

      id = R.id.tv_cache_size;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      // This line is reached only after all seven lookups succeed; the cast throws
      // ClassCastException for a root that is not a LinearLayout.
      return new BottomSheetMenuBinding((LinearLayout) rootView, btnCancel, menuClearCache,
          menuExit, menuNightMode, menuWebHome, switchNightMode, tvCacheSize);
    }
    // getResourceName gives the full resource name for the message, such as one ending in
    // menu_exit, rather than the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
