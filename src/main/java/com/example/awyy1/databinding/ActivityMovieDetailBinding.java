/*
 * Holds typed references to the views of the movie detail layout so callers reach each one without
 * their own id lookups. Either inflate overload builds R.layout.activity_movie_detail and passes
 * its root to bind. bind resolves the twenty-one child ids in a fixed order and only then calls
 * the private constructor, so a returned binding has every field filled. If any id is absent under
 * the root, bind throws a NullPointerException naming that id. The root must itself be a
 * NestedScrollView, because bind casts it to that type.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.awyy1.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

/**
 * Every view field is final and assigned once, so a binding stays tied to the single hierarchy it
 * was built from.
 */
public final class ActivityMovieDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its concrete NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final MaterialCardView cardEpisodes;

  @NonNull
  public final MaterialCardView cardPoster;

  @NonNull
  public final MaterialCardView cardSources;

  @NonNull
  public final ChipGroup chipGroupSources;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llMovieInfo;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final View topBackground;

  @NonNull
  public final TextView tvActors;

  @NonNull
  public final TextView tvBlurb;

  @NonNull
  public final TextView tvBlurbLabel;

  @NonNull
  public final TextView tvDirector;

  @NonNull
  public final TextView tvEpisodeRange;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvReleaseDate;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private so that bind is the only way in, which means no instance can hold views that skipped
   * the null checks.
   */
  private ActivityMovieDetailBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialCardView cardContent, @NonNull MaterialCardView cardEpisodes,
      @NonNull MaterialCardView cardPoster, @NonNull MaterialCardView cardSources,
      @NonNull ChipGroup chipGroupSources, @NonNull ImageView ivPoster,
      @NonNull LinearLayout llMovieInfo, @NonNull ProgressBar progress,
      @NonNull View topBackground, @NonNull TextView tvActors, @NonNull TextView tvBlurb,
      @NonNull TextView tvBlurbLabel, @NonNull TextView tvDirector,
      @NonNull TextView tvEpisodeRange, @NonNull TextView tvGenre, @NonNull TextView tvLanguage,
      @NonNull TextView tvReleaseDate, @NonNull TextView tvRemark, @NonNull TextView tvTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cardContent = cardContent;
    this.cardEpisodes = cardEpisodes;
    this.cardPoster = cardPoster;
    this.cardSources = cardSources;
    this.chipGroupSources = chipGroupSources;
    this.ivPoster = ivPoster;
    this.llMovieInfo = llMovieInfo;
    this.progress = progress;
    this.topBackground = topBackground;
    this.tvActors = tvActors;
    this.tvBlurb = tvBlurb;
    this.tvBlurbLabel = tvBlurbLabel;
    this.tvDirector = tvDirector;
    this.tvEpisodeRange = tvEpisodeRange;
    this.tvGenre = tvGenre;
    this.tvLanguage = tvLanguage;
    this.tvReleaseDate = tvReleaseDate;
    this.tvRemark = tvRemark;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps the returned view as the layout root, not the
    // parent, while still letting the inflater build LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    // bind does the id checks, so both inflate overloads fail the same way on an incomplete
    // layout.
    return bind(root);
  }

  @NonNull
  public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The order of these lookups decides which id is reported when several are missing: the first
    // one in this sequence wins and later ones are never searched.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the root's descendants, not the root view itself, and yields
      // null when the id is absent; the variable's declared type drives the cast, so a view of
      // another type under this id throws ClassCastException instead.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cardContent;
      MaterialCardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.cardEpisodes;
      MaterialCardView cardEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (cardEpisodes == null) {
        break missingId;
      }

      id = R.id.cardPoster;
      MaterialCardView cardPoster = ViewBindings.findChildViewById(rootView, id);
      if (cardPoster == null) {
        break missingId;
      }

      id = R.id.cardSources;
      MaterialCardView cardSources = ViewBindings.findChildViewById(rootView, id);
      if (cardSources == null) {
        break missingId;
      }

      id = R.id.chipGroupSources;
      ChipGroup chipGroupSources = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSources == null) {
        break missingId;
      }

      id = R.id.ivPoster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.llMovieInfo;
      LinearLayout llMovieInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMovieInfo == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.topBackground;
      View topBackground = ViewBindings.findChildViewById(rootView, id);
      if (topBackground == null) {
        break missingId;
      }

      id = R.id.tvActors;
      TextView tvActors = ViewBindings.findChildViewById(rootView, id);
      if (tvActors == null) {
        break missingId;
      }

      id = R.id.tvBlurb;
      TextView tvBlurb = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurb == null) {
        break missingId;
      }

      id = R.id.tvBlurbLabel;
      TextView tvBlurbLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBlurbLabel == null) {
        break missingId;
      }

      id = R.id.tvDirector;
      TextView tvDirector = ViewBindings.findChildViewById(rootView, id);
      if (tvDirector == null) {
        break missingId;
      }

      id = R.id.tvEpisodeRange;
      TextView tvEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodeRange == null) {
        break missingId;
      }

      id = R.id.tvGenre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvReleaseDate;
      TextView tvReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseDate == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the cast throws ClassCastException if bind is
      // handed a root that is not a NestedScrollView.
      return new ActivityMovieDetailBinding((NestedScrollView) rootView, btnBack, cardContent,
          cardEpisodes, cardPoster, cardSources, chipGroupSources, ivPoster, llMovieInfo, progress,
          topBackground, tvActors, tvBlurb, tvBlurbLabel, tvDirector, tvEpisodeRange, tvGenre,
          tvLanguage, tvReleaseDate, tvRemark, tvTitle, viewPager);
    }
    // Example: if every view up to tvReleaseDate is found but tvRemark is not, id still holds
    // R.id.tvRemark here, and getResourceName turns it into a full name of the form
    // package:id/tvRemark for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
