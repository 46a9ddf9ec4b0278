/*
 * Wraps the inflated activity_novel_reader_enhanced layout, whose root must be a ConstraintLayout,
 * and exposes 22 typed view references. Of these, 21 come from id lookups, and readerContainer is
 * the root itself. Both inflate overloads end in bind, which looks up the ids in a fixed order. It
 * stops at the first missing one with a NullPointerException naming it, and otherwise calls the
 * private constructor. One field is a ReadView from the app's novel UI package, so the layout must
 * place that class under the readView id.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.example.awyy1.ui.novel.ReadView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityNovelReaderEnhancedBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. readerContainer refers to this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView bottomControlBar;

    @NonNull
    public final ImageButton btnBack;

    /**
     * A MaterialCardView rather than a button class. btnSettings and several containers in this
     * layout share the same type.
     */
    @NonNull
    public final MaterialCardView btnCatalog;

    @NonNull
    public final ImageButton btnDownload;

    @NonNull
    public final MaterialButton btnNextChapter;

    @NonNull
    public final MaterialButton btnPrevChapter;

    @NonNull
    public final ImageButton btnRefresh;

    @NonNull
    public final MaterialCardView btnSettings;

    /**
     * Typed ImageView, as is btnThemeSwitch, so these two lookups accept any ImageView subclass,
     * including ImageButton.
     */
    @NonNull
    public final ImageView btnSpeak;

    @NonNull
    public final ImageView btnThemeSwitch;

    @NonNull
    public final SeekBar chapterSeekBar;

    @NonNull
    public final MaterialCardView loadingContainer;

    @NonNull
    public final MaterialCardView pageIndicatorContainer;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Callers get ReadView's own methods through this field without casting. If the view under
     * this id is of a different class, bind fails its typed assignment.
     */
    @NonNull
    public final ReadView readView;

    /**
     * The same object as rootView and getRoot(), so changes through either reference affect one
     * view.
     */
    @NonNull
    public final ConstraintLayout readerContainer;

    @NonNull
    public final MaterialCardView topControlBar;

    @NonNull
    public final TextView tvChapterInfo;

    @NonNull
    public final TextView tvChapterProgress;

    @NonNull
    public final TextView tvNovelTitle;

    @NonNull
    public final TextView tvPageIndicator;

    @NonNull
    public final TextView tvReadingProgress;

    /**
     * Private, so bind is the only caller. It stores each argument as given, with no checks,
     * relying on bind to have passed only non-null views.
     */
    private ActivityNovelReaderEnhancedBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView bottomControlBar, @NonNull ImageButton btnBack,
            @NonNull MaterialCardView btnCatalog, @NonNull ImageButton btnDownload,
            @NonNull MaterialButton btnNextChapter, @NonNull MaterialButton btnPrevChapter,
            @NonNull ImageButton btnRefresh, @NonNull MaterialCardView btnSettings, @NonNull ImageView btnSpeak,
            @NonNull ImageView btnThemeSwitch, @NonNull SeekBar chapterSeekBar,
            @NonNull MaterialCardView loadingContainer, @NonNull MaterialCardView pageIndicatorContainer,
            @NonNull ProgressBar progressBar, @NonNull ReadView readView, @NonNull ConstraintLayout readerContainer,
            @NonNull MaterialCardView topControlBar, @NonNull TextView tvChapterInfo,
            @NonNull TextView tvChapterProgress, @NonNull TextView tvNovelTitle, @NonNull TextView tvPageIndicator,
            @NonNull TextView tvReadingProgress) {
        this.rootView = rootView;
        this.bottomControlBar = bottomControlBar;
        this.btnBack = btnBack;
        this.btnCatalog = btnCatalog;
        this.btnDownload = btnDownload;
        this.btnNextChapter = btnNextChapter;
        this.btnPrevChapter = btnPrevChapter;
        this.btnRefresh = btnRefresh;
        this.btnSettings = btnSettings;
        this.btnSpeak = btnSpeak;
        this.btnThemeSwitch = btnThemeSwitch;
        this.chapterSeekBar = chapterSeekBar;
        this.loadingContainer = loadingContainer;
        this.pageIndicatorContainer = pageIndicatorContainer;
        this.progressBar = progressBar;
        this.readView = readView;
        this.readerContainer = readerContainer;
        this.topControlBar = topControlBar;
        this.tvChapterInfo = tvChapterInfo;
        this.tvChapterProgress = tvChapterProgress;
        this.tvNovelTitle = tvNovelTitle;
        this.tvPageIndicator = tvPageIndicator;
        this.tvReadingProgress = tvReadingProgress;
    }

    /**
     * Returns the stored root with its ConstraintLayout type, the same instance on every call and
     * identical to readerContainer.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument overload with a null parent and no attachment. The root comes
     * back unattached and without parent-derived LayoutParams.
     */
    @NonNull
    public static ActivityNovelReaderEnhancedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the root itself only when asked. parent still
     * supplies LayoutParams for the root. When attachToParent is true, parent must be non-null
     * because addView is called on it. bind runs after the add, so a missing view is reported with
     * the root already inside parent.
     */
    @NonNull
    public static ActivityNovelReaderEnhancedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_novel_reader_enhanced, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree with these ids and a ConstraintLayout root. An absent id gives a
     * NullPointerException, and a wrong class gives a ClassCastException at the typed assignment.
     */
    @NonNull
    public static ActivityNovelReaderEnhancedBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Only a break leaves this block without returning, so the error path after it runs only
        // when a lookup found nothing. id then holds the id tried last.
        missingId: {
            id = R.id.bottomControlBar;
            MaterialCardView bottomControlBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomControlBar == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCatalog;
            MaterialCardView btnCatalog = ViewBindings.findChildViewById(rootView, id);
            if (btnCatalog == null) {
                break missingId;
            }

            id = R.id.btnDownload;
            ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btnNextChapter;
            MaterialButton btnNextChapter = ViewBindings.findChildViewById(rootView, id);
            if (btnNextChapter == null) {
                break missingId;
            }

            id = R.id.btnPrevChapter;
            MaterialButton btnPrevChapter = ViewBindings.findChildViewById(rootView, id);
            if (btnPrevChapter == null) {
                break missingId;
            }

            id = R.id.btnRefresh;
            ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.btnSettings;
            MaterialCardView btnSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnSettings == null) {
                break missingId;
            }

            id = R.id.btnSpeak;
            ImageView btnSpeak = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeak == null) {
                break missingId;
            }

            id = R.id.btnThemeSwitch;
            ImageView btnThemeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btnThemeSwitch == null) {
                break missingId;
            }

            id = R.id.chapterSeekBar;
            SeekBar chapterSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (chapterSeekBar == null) {
                break missingId;
            }

            id = R.id.loadingContainer;
            MaterialCardView loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.pageIndicatorContainer;
            MaterialCardView pageIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicatorContainer == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // readView is the last lookup before the root step. If it is missing, its id is
            // reported even when later views are missing too.
            id = R.id.readView;
            ReadView readView = ViewBindings.findChildViewById(rootView, id);
            if (readView == null) {
                break missingId;
            }

            // No lookup happens here: the root itself is cast and used. This step cannot break
            // out, and a root of the wrong class throws ClassCastException at this point, before
            // topControlBar and the text views are checked.
            ConstraintLayout readerContainer = (ConstraintLayout) rootView;

            // After the root step, id is set afresh, so an error from here on names one of the
            // remaining five ids.
            id = R.id.topControlBar;
            MaterialCardView topControlBar = ViewBindings.findChildViewById(rootView, id);
            if (topControlBar == null) {
                break missingId;
            }

            id = R.id.tvChapterInfo;
            TextView tvChapterInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterInfo == null) {
                break missingId;
            }

            id = R.id.tvChapterProgress;
            TextView tvChapterProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterProgress == null) {
                break missingId;
            }

            id = R.id.tvNovelTitle;
            TextView tvNovelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNovelTitle == null) {
                break missingId;
            }

            id = R.id.tvPageIndicator;
            TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tvPageIndicator == null) {
                break missingId;
            }

            id = R.id.tvReadingProgress;
            TextView tvReadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvReadingProgress == null) {
                break missingId;
            }

            // The root cast repeats the one already done for readerContainer, so it cannot fail at
            // this point.
            return new ActivityNovelReaderEnhancedBinding((ConstraintLayout) rootView, bottomControlBar, btnBack,
                    btnCatalog, btnDownload, btnNextChapter, btnPrevChapter, btnRefresh, btnSettings, btnSpeak,
                    btnThemeSwitch, chapterSeekBar, loadingContainer, pageIndicatorContainer, progressBar, readView,
                    readerContainer, topControlBar, tvChapterInfo, tvChapterProgress, tvNovelTitle, tvPageIndicator,
                    tvReadingProgress);
        }
        // getResourceName turns the integer id into its package:type/entry name for the message.
        // It throws Resources.NotFoundException if the id is unknown to the root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so the @NonNull results of bind and both inflate
        // overloads hold.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
