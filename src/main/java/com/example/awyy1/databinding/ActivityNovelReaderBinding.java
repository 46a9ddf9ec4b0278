/*
 * Wraps the inflated activity_novel_reader layout, whose root must be a CoordinatorLayout, and
 * holds a typed reference to each of 31 named descendant views, so callers need no findViewById
 * calls or casts. Both inflate overloads end in bind, which is the only way to build an instance.
 * bind looks up each id in a fixed order and, when every lookup succeeds, passes the root and all
 * views to the private constructor. If a view is missing, bind stops at the first absent id and
 * throws an exception naming it, so a binding that is returned has every field set. The fields are
 * final and keep the views that were present at bind time.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class ActivityNovelReaderBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot. bind casts the view it is given to
     * CoordinatorLayout only after all 31 lookups succeed, so a root of another class fails with
     * ClassCastException, but a missing id is reported first.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final LinearLayout bottomControlPanel;

    @NonNull
    public final ImageButton btnCatalog;

    /**
     * The btn prefix notwithstanding, this is typed LinearLayout, so any click handling is
     * attached to the container. If the layout puts another widget class under this id, the typed
     * assignment in bind fails.
     */
    @NonNull
    public final LinearLayout btnDownload;

    @NonNull
    public final MaterialButton btnNextChapter;

    @NonNull
    public final MaterialButton btnPrevChapter;

    @NonNull
    public final ImageButton btnSettings;

    @NonNull
    public final ImageButton btnSpeak;

    /**
     * A CardView, not a button class, so callers get card methods on it directly. Its theme icon
     * and name are the separate ivThemeIcon and tvThemeName fields.
     */
    @NonNull
    public final CardView btnThemeSwitch;

    /**
     * Held as a plain View, the same as leftClickArea and rightClickArea, so only View methods
     * such as listeners and visibility are available without a cast.
     */
    @NonNull
    public final View centerClickArea;

    @NonNull
    public final SeekBar chapterSeekBar;

    @NonNull
    public final LinearLayout clickOverlay;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final CardView gestureHintCard;

    @NonNull
    public final ImageView ivThemeIcon;

    @NonNull
    public final View leftClickArea;

    @NonNull
    public final LinearLayout pageIndicatorContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout readerContainer;

    @NonNull
    public final View rightClickArea;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvChapterProgress;

    @NonNull
    public final TextView tvChapterTitle;

    @NonNull
    public final TextView tvDismissHint;

    @NonNull
    public final TextView tvPageContent;

    @NonNull
    public final TextView tvPageIndicator;

    @NonNull
    public final TextView tvReadingProgress;

    @NonNull
    public final TextView tvReadingTime;

    @NonNull
    public final TextView tvScrollContent;

    @NonNull
    public final TextView tvThemeName;

    /**
     * Private, so bind is the only caller. It stores each argument unchanged and does no checks of
     * its own, relying on bind to have rejected nulls before it is called.
     */
    private ActivityNovelReaderBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull LinearLayout bottomControlPanel, @NonNull ImageButton btnCatalog,
            @NonNull LinearLayout btnDownload, @NonNull MaterialButton btnNextChapter,
            @NonNull MaterialButton btnPrevChapter, @NonNull ImageButton btnSettings, @NonNull ImageButton btnSpeak,
            @NonNull CardView btnThemeSwitch, @NonNull View centerClickArea, @NonNull SeekBar chapterSeekBar,
            @NonNull LinearLayout clickOverlay, @NonNull LinearLayout contentContainer,
            @NonNull CardView gestureHintCard, @NonNull ImageView ivThemeIcon, @NonNull View leftClickArea,
            @NonNull LinearLayout pageIndicatorContainer, @NonNull ProgressBar progressBar,
            @NonNull FrameLayout readerContainer, @NonNull View rightClickArea, @NonNull NestedScrollView scrollView,
            @NonNull Toolbar toolbar, @NonNull TextView tvChapterProgress, @NonNull TextView tvChapterTitle,
            @NonNull TextView tvDismissHint, @NonNull TextView tvPageContent, @NonNull TextView tvPageIndicator,
            @NonNull TextView tvReadingProgress, @NonNull TextView tvReadingTime, @NonNull TextView tvScrollContent,
            @NonNull TextView tvThemeName) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.bottomControlPanel = bottomControlPanel;
        this.btnCatalog = btnCatalog;
        this.btnDownload = btnDownload;
        this.btnNextChapter = btnNextChapter;
        this.btnPrevChapter = btnPrevChapter;
        this.btnSettings = btnSettings;
        this.btnSpeak = btnSpeak;
        this.btnThemeSwitch = btnThemeSwitch;
        this.centerClickArea = centerClickArea;
        this.chapterSeekBar = chapterSeekBar;
        this.clickOverlay = clickOverlay;
        this.contentContainer = contentContainer;
        this.gestureHintCard = gestureHintCard;
        this.ivThemeIcon = ivThemeIcon;
        this.leftClickArea = leftClickArea;
        this.pageIndicatorContainer = pageIndicatorContainer;
        this.progressBar = progressBar;
        this.readerContainer = readerContainer;
        this.rightClickArea = rightClickArea;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.tvChapterProgress = tvChapterProgress;
        this.tvChapterTitle = tvChapterTitle;
        this.tvDismissHint = tvDismissHint;
        this.tvPageContent = tvPageContent;
        this.tvPageIndicator = tvPageIndicator;
        this.tvReadingProgress = tvReadingProgress;
        this.tvReadingTime = tvReadingTime;
        this.tvScrollContent = tvScrollContent;
        this.tvThemeName = tvThemeName;
    }

    /**
     * Returns the stored root with the covariant CoordinatorLayout type, so it can be passed
     * straight to setContentView or used as a CoordinatorLayout without a cast. The same object is
     * returned on every call.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument overload with a null parent and no attachment. The root is
     * inflated without parent-derived LayoutParams and comes back unattached, so the caller
     * decides where it goes.
     */
    @NonNull
    public static ActivityNovelReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, and the root is added here only when
     * asked. Passing parent still lets the inflater build LayoutParams from the root's layout
     * attributes. When attachToParent is true, parent must be non-null because addView is called
     * on it. bind runs after addView, so a missing view is reported only after the root is already
     * inside parent.
     */
    @NonNull
    public static ActivityNovelReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_novel_reader, parent, false);
        if (attachToParent) {
            // addView uses the LayoutParams the inflater already set on root from parent, so the
            // root keeps the sizes declared in the layout.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any root whose subtree holds every required id, including one inflated elsewhere.
     * Each lookup result is assigned to a local of the field's type. A view found under an id but
     * of an incompatible class fails that assignment with ClassCastException, while an absent view
     * leads to the NullPointerException below.
     */
    @NonNull
    public static ActivityNovelReaderBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The only way to leave this block without returning is a break, so the code after it runs
        // only when a view is missing. At that point id holds the id that was tried last.
        missingId: {
            // appBarLayout is checked first, so if several views are missing, its id is the one
            // reported.
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.bottomControlPanel;
            LinearLayout bottomControlPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomControlPanel == null) {
                break missingId;
            }

            id = R.id.btnCatalog;
            ImageButton btnCatalog = ViewBindings.findChildViewById(rootView, id);
            if (btnCatalog == null) {
                break missingId;
            }

            id = R.id.btnDownload;
            LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.btnSettings;
            ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnSettings == null) {
                break missingId;
            }

            // Order decides which name the error carries. If both btnSpeak and toolbar were
            // absent, bind would break here and name btnSpeak, because toolbar is checked later.
            id = R.id.btnSpeak;
            ImageButton btnSpeak = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeak == null) {
                break missingId;
            }

            id = R.id.btnThemeSwitch;
            CardView btnThemeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btnThemeSwitch == null) {
                break missingId;
            }

            // A plain View lookup accepts any view class under the id, so these three click-area
            // lookups can fail only on absence, never on type.
            id = R.id.centerClickArea;
            View centerClickArea = ViewBindings.findChildViewById(rootView, id);
            if (centerClickArea == null) {
                break missingId;
            }

            id = R.id.chapterSeekBar;
            SeekBar chapterSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (chapterSeekBar == null) {
                break missingId;
            }

            id = R.id.clickOverlay;
            LinearLayout clickOverlay = ViewBindings.findChildViewById(rootView, id);
            if (clickOverlay == null) {
                break missingId;
            }

            id = R.id.contentContainer;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.gestureHintCard;
            CardView gestureHintCard = ViewBindings.findChildViewById(rootView, id);
            if (gestureHintCard == null) {
                break missingId;
            }

            id = R.id.ivThemeIcon;
            ImageView ivThemeIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivThemeIcon == null) {
                break missingId;
            }

            id = R.id.leftClickArea;
            View leftClickArea = ViewBindings.findChildViewById(rootView, id);
            if (leftClickArea == null) {
                break missingId;
            }

            id = R.id.pageIndicatorContainer;
            LinearLayout pageIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicatorContainer == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.readerContainer;
            FrameLayout readerContainer = ViewBindings.findChildViewById(rootView, id);
            if (readerContainer == null) {
                break missingId;
            }

            id = R.id.rightClickArea;
            View rightClickArea = ViewBindings.findChildViewById(rootView, id);
            if (rightClickArea == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvChapterProgress;
            TextView tvChapterProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterProgress == null) {
                break missingId;
            }

            id = R.id.tvChapterTitle;
            TextView tvChapterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterTitle == null) {
                break missingId;
            }

            id = R.id.tvDismissHint;
            TextView tvDismissHint = ViewBindings.findChildViewById(rootView, id);
            if (tvDismissHint == null) {
                break missingId;
            }

            id = R.id.tvPageContent;
            TextView tvPageContent = ViewBindings.findChildViewById(rootView, id);
            if (tvPageContent == null) {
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

            id = R.id.tvReadingTime;
            TextView tvReadingTime = ViewBindings.findChildViewById(rootView, id);
            if (tvReadingTime == null) {
                break missingId;
            }

            id = R.id.tvScrollContent;
            TextView tvScrollContent = ViewBindings.findChildViewById(rootView, id);
            if (tvScrollContent == null) {
                break missingId;
            }

            id = R.id.tvThemeName;
            TextView tvThemeName = ViewBindings.findChildViewById(rootView, id);
            if (tvThemeName == null) {
                break missingId;
            }

            // Reached only when all 31 lookups returned non-null. The root cast happens here,
            // after every lookup, so a root of the wrong class is detected only once each id has
            // been found.
            return new ActivityNovelReaderBinding((CoordinatorLayout) rootView, appBarLayout, bottomControlPanel,
                    btnCatalog, btnDownload, btnNextChapter, btnPrevChapter, btnSettings, btnSpeak, btnThemeSwitch,
                    centerClickArea, chapterSeekBar, clickOverlay, contentContainer, gestureHintCard, ivThemeIcon,
                    leftClickArea, pageIndicatorContainer, progressBar, readerContainer, rightClickArea, scrollView,
                    toolbar, tvChapterProgress, tvChapterTitle, tvDismissHint, tvPageContent, tvPageIndicator,
                    tvReadingProgress, tvReadingTime, tvScrollContent, tvThemeName);
        }
        // getResourceName turns the integer id into its full package:type/entry name so the
        // message is readable. It throws Resources.NotFoundException if the root's resources do
        // not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, which keeps the @NonNull return of bind and of both
        // inflate overloads true. inflate passes it on unchanged.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
