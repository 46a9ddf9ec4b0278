/*
 * Binds the user-content search layout: a LinearLayout root with a search bar, three type chips, a
 * progress bar, a scrolling area with a hot-keyword chip group, an empty-state block and a result
 * list. bind looks up all thirteen children by id in declaration order. It either returns a
 * binding with every field set or throws, naming the first absent view.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.awyy1.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ActivitySearchUserContentBinding implements ViewBinding {
  /**
   * Not exposed as a field; reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView btnClear;

  /**
   * chipVideo, chipImage and chipAudio are each required; bind fails if any of the three is
   * missing.
   */
  @NonNull
  public final Chip chipVideo;

  @NonNull
  public final Chip chipImage;

  @NonNull
  public final Chip chipAudio;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * nestedScrollView and recyclerView are bound separately; the lookup does not care whether one
   * contains the other.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout layoutHotKeywords;

  @NonNull
  public final ChipGroup chipGroupHotKeywords;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, passing views already checked for null.
   */
  private ActivitySearchUserContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull EditText etSearch, @NonNull ImageView btnClear, @NonNull Chip chipVideo, @NonNull Chip chipImage, @NonNull Chip chipAudio, @NonNull ProgressBar progressBar, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout layoutHotKeywords, @NonNull ChipGroup chipGroupHotKeywords, @NonNull LinearLayout layoutEmpty, @NonNull TextView tvEmptyHint, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.btnClear = btnClear;
    this.chipVideo = chipVideo;
    this.chipImage = chipImage;
    this.chipAudio = chipAudio;
    this.progressBar = progressBar;
    this.nestedScrollView = nestedScrollView;
    this.layoutHotKeywords = layoutHotKeywords;
    this.chipGroupHotKeywords = chipGroupHotKeywords;
    this.layoutEmpty = layoutEmpty;
    this.tvEmptyHint = tvEmptyHint;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchUserContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchUserContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps root as the layout's top view; attaching is done below
    // by hand.
    View root = inflater.inflate(R.layout.activity_search_user_content, parent, false);
    if (attachToParent) {
      // A null parent here throws, so callers that attach must supply one.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchUserContentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.btnBack;
      // Searches the descendants of rootView by id; the result is null when the id is absent.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.chipVideo;
      Chip chipVideo = ViewBindings.findChildViewById(rootView, id);
      if (chipVideo == null) {
        break missingId;
      }

      id = R.id.chipImage;
      Chip chipImage = ViewBindings.findChildViewById(rootView, id);
      if (chipImage == null) {
        break missingId;
      }

      id = R.id.chipAudio;
      Chip chipAudio = ViewBindings.findChildViewById(rootView, id);
      if (chipAudio == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.layoutHotKeywords;
      LinearLayout layoutHotKeywords = ViewBindings.findChildViewById(rootView, id);
      if (layoutHotKeywords == null) {
        break missingId;
      }

      id = R.id.chipGroupHotKeywords;
      // Required like the rest; bind does not inspect the chips it holds.
      ChipGroup chipGroupHotKeywords = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupHotKeywords == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The last of the thirteen lookups; reaching the return below means every field is non-null.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root class throws a
      // ClassCastException.
      return new ActivitySearchUserContentBinding((LinearLayout) rootView, btnBack, etSearch, btnClear, chipVideo, chipImage, chipAudio, progressBar, nestedScrollView, layoutHotKeywords, chipGroupHotKeywords, layoutEmpty, tvEmptyHint, recyclerView);
    }
    // For example, a layout lacking btnClear fails at the third lookup, after btnBack and etSearch
    // were found, and the message names btnClear's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so any result from bind is fully populated.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
