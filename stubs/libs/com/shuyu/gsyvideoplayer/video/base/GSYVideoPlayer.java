/*
 * Stand-in for the video player library's base player view (com.shuyu.gsyvideoplayer), written from the app's
 * callers only: the states the code reads and the members it calls through this type. See StandardGSYVideoPlayer.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYVideoPlayer extends FrameLayout {
    /**
     * These constants keep the library's names, but the library also has a buffering state
     * (CURRENT_STATE_PLAYING_BUFFERING_START) that is absent from this stub.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract boolean isIfCurrentIsFullscreen();

    public abstract void onVideoResume(boolean seek);
}
