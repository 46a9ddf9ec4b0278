/*
 * Binds the simple note screen: a text field plus clear and save buttons. inflate creates the
 * layout without attaching it, optionally adds it to a parent, and calls bind. bind resolves the
 * three views in order and wraps them with the LinearLayout root. A missing view aborts binding
 * with an exception carrying that view's resource name. Callers read and write the note through
 * etNote and attach click handling to the two buttons.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;

public final class ActivitySimpleNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNote;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnSave;

  private ActivitySimpleNoteBinding(@NonNull LinearLayout rootView, @NonNull EditText etNote, @NonNull Button btnClear, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.etNote = etNote;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which bind needs; the parent is still used
    // for layout params.
    View root = inflater.inflate(R.layout.activity_simple_note, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleNoteBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early means the current value of id was not found; the code after the
    // block reports that id.
    missingId: {
      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Reached only if all three lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new ActivitySimpleNoteBinding((LinearLayout) rootView, etNote, btnClear, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
