/*
 * Stand-in for the zoomable image view library (com.github.chrisbanes.photoview), written from the app's
 * callers only: an image view that keeps the zoom limits the code sets (there is no pinch zoom here).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private float minimumScale = 1f;
    /**
     * The medium scale starts at 2 in this stub; the library's PhotoView defaults to 1.75.
     */
    private float mediumScale = 2f;
    private float maximumScale = 3f;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMinimumScale() { return minimumScale; }
    public void setMinimumScale(float scale) { minimumScale = scale; }
    public float getMediumScale() { return mediumScale; }
    public void setMediumScale(float scale) { mediumScale = scale; }
    public float getMaximumScale() { return maximumScale; }
    public void setMaximumScale(float scale) { maximumScale = scale; }
}
