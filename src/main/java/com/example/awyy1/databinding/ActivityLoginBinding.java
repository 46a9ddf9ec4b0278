/*
 * Binds the login layout, whose root is a ScrollView, to typed fields. layoutRegister,
 * layoutReferralCode and the fields in them are bound along with the login fields and both
 * buttons, so the layout must contain all of them whatever is visible. bind finds all thirteen
 * children in order and fails on the first absent id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Held as a ScrollView, the type that bind casts to and getRoot returns.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etPassword;

  /**
   * Containers and the edit texts inside them are each bound by id. The lookup searches the whole
   * tree below the root, so nesting depth does not matter.
   */
  @NonNull
  public final LinearLayout layoutRegister;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final LinearLayout layoutReferralCode;

  @NonNull
  public final EditText etReferralCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final TextView tvSwitchMode;

  /**
   * Reached only from bind, after every view has been found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack, @NonNull TextView tvTitle, @NonNull EditText etUsername, @NonNull EditText etPassword, @NonNull LinearLayout layoutRegister, @NonNull EditText etPhone, @NonNull EditText etEmail, @NonNull LinearLayout layoutReferralCode, @NonNull EditText etReferralCode, @NonNull ProgressBar progressBar, @NonNull Button btnLogin, @NonNull Button btnRegister, @NonNull TextView tvSwitchMode) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.etUsername = etUsername;
    this.etPassword = etPassword;
    this.layoutRegister = layoutRegister;
    this.etPhone = etPhone;
    this.etEmail = etEmail;
    this.layoutReferralCode = layoutReferralCode;
    this.etReferralCode = etReferralCode;
    this.progressBar = progressBar;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.tvSwitchMode = tvSwitchMode;
  }

  /**
   * Returns the same ScrollView on every call, fixed at construction.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, then adds root itself, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the error code, with id set to the
    // missing view.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.layoutRegister;
      LinearLayout layoutRegister = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegister == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.layoutReferralCode;
      LinearLayout layoutReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutReferralCode == null) {
        break missingId;
      }

      id = R.id.etReferralCode;
      EditText etReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (etReferralCode == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Visibility plays no part here: a view that is gone is still found.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      // The last lookup; passing it means all thirteen views exist.
      id = R.id.tvSwitchMode;
      TextView tvSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchMode == null) {
        break missingId;
      }

      // Argument order matches the constructor; a root that is not a ScrollView throws a
      // ClassCastException here.
      return new ActivityLoginBinding((ScrollView) rootView, btnBack, tvTitle, etUsername, etPassword, layoutRegister, etPhone, etEmail, layoutReferralCode, etReferralCode, progressBar, btnLogin, btnRegister, tvSwitchMode);
    }
    // For a layout without tvSwitchMode, every earlier lookup succeeds and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers see one exception type for any missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
