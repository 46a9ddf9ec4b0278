/*
 * Binds the home recommendation fragment, the largest layout here with twelve child views under a
 * FrameLayout root. These include a refresh container, a nested scroll view, search entry views, a
 * banner container, a StackCardView, a user video list and load-more indicators. bind resolves
 * eleven views by id and the loading animation by tag. The two kinds of failure produce different
 * messages: a missing id is reported by resource name after the labeled block, and a missing tag
 * throws at once. Callers wire refresh, search, paging and loading state through the public
 * fields.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.example.awyy1.R;
import com.example.awyy1.ui.view.StackCardView;

public final class FragmentHomeRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView userSearch;

  @NonNull
  public final ImageView ivSearch;

  /**
   * A plain FrameLayout, so whatever fills the banner area has to be added to it at runtime.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  /**
   * Uses the app's own StackCardView class, so the layout must declare that exact class (or a
   * subclass) under this id.
   */
  @NonNull
  public final StackCardView stackCardView;

  @NonNull
  public final TextView tvUserInput;

  @NonNull
  public final RecyclerView recyclerViewUserVideos;

  /**
   * layoutLoadingMore, tvNoMoreData and progressBar are separate views, each a required field
   * here.
   */
  @NonNull
  public final LinearLayout layoutLoadingMore;

  @NonNull
  public final TextView tvNoMoreData;

  @NonNull
  public final ProgressBar progressBar;

  /** The loading animation has no id among the app's resources: it is the view tagged "loadingAnimation". */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private FragmentHomeRecommendBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull NestedScrollView nestedScrollView, @NonNull TextView userSearch, @NonNull ImageView ivSearch, @NonNull FrameLayout bannerContainer, @NonNull StackCardView stackCardView, @NonNull TextView tvUserInput, @NonNull RecyclerView recyclerViewUserVideos, @NonNull LinearLayout layoutLoadingMore, @NonNull TextView tvNoMoreData, @NonNull ProgressBar progressBar, @NonNull LottieAnimationView loadingAnimation) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.nestedScrollView = nestedScrollView;
    this.userSearch = userSearch;
    this.ivSearch = ivSearch;
    this.bannerContainer = bannerContainer;
    this.stackCardView = stackCardView;
    this.tvUserInput = tvUserInput;
    this.recyclerViewUserVideos = recyclerViewUserVideos;
    this.layoutLoadingMore = layoutLoadingMore;
    this.tvNoMoreData = tvNoMoreData;
    this.progressBar = progressBar;
    this.loadingAnimation = loadingAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the FrameLayout root, not the
    // container.
    View root = inflater.inflate(R.layout.fragment_home_recommend, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeRecommendBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the eleven id lookups, so a break from any of them reports the view
    // that was absent.
    missingId: {
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.userSearch;
      TextView userSearch = ViewBindings.findChildViewById(rootView, id);
      if (userSearch == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.stackCardView;
      StackCardView stackCardView = ViewBindings.findChildViewById(rootView, id);
      if (stackCardView == null) {
        break missingId;
      }

      id = R.id.tvUserInput;
      TextView tvUserInput = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInput == null) {
        break missingId;
      }

      id = R.id.recyclerViewUserVideos;
      RecyclerView recyclerViewUserVideos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewUserVideos == null) {
        break missingId;
      }

      id = R.id.layoutLoadingMore;
      LinearLayout layoutLoadingMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingMore == null) {
        break missingId;
      }

      id = R.id.tvNoMoreData;
      TextView tvNoMoreData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoreData == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findViewWithTag compares the tag with equals across the root and its descendants. The tag
      // lookup is last, so it runs only once every id has resolved.
      LottieAnimationView loadingAnimation = rootView.findViewWithTag("loadingAnimation");
      if (loadingAnimation == null) {
        // Thrown directly rather than breaking out of the block, because id would still hold
        // progressBar's id and the message would name the wrong view.
        throw new NullPointerException("Missing required view with tag: loadingAnimation");
      }

      // The root must be a FrameLayout; otherwise the cast throws ClassCastException.
      return new FragmentHomeRecommendBinding((FrameLayout) rootView, swipeRefreshLayout, nestedScrollView, userSearch, ivSearch, bannerContainer, stackCardView, tvUserInput, recyclerViewUserVideos, layoutLoadingMore, tvNoMoreData, progressBar, loadingAnimation);
    }
    // Reached only through a break from an id lookup; the tag failure never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
